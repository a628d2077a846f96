/*
 * Holds one log entry that links a device and its host address to a creation time and an executed
 * name, and every instance passes isCorrect.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;

/**
 * 日志表
 */
@lombok.Data
public class SecurityLog extends BaseModel
{
	private Integer deviceId;
    private Integer deviceType;
    private String hostAddress;
    private String timeCreated;
    private String executeName;
    private String deviceName;
	
	@Override
	protected boolean isCorrect()
	{
		return true;
	}
}
