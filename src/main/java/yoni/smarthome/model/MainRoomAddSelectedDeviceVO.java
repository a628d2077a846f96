/*
 * Holds a selected device's name, id, type and status; isCorrect needs a positive inherited
 * getId().
 */
package yoni.smarthome.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import zuo.biao.library.base.BaseModel;

@Accessors(prefix = "")
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class MainRoomAddSelectedDeviceVO extends BaseModel{

	private String name;
	/**
	 * Held as a String here, while MainRoomAddDeviceChildVO stores deviceId as an int.
	 */
	private String deviceId;
	private String deviceType;
	private String deviceStatus;

	@Override
	protected boolean isCorrect() {
		return getId() > 0;
	}
}
