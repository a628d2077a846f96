/*
 * Carries one device's naming, type, status, category, brand and remote fields as a Lombok bean,
 * which isCorrect accepts only when the inherited getId() is positive.
 */
package yoni.smarthome.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import zuo.biao.library.base.BaseModel;

/**
 * Equality ignores the inherited id and compares just the fields below.
 */
@Accessors(prefix = "")
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class MainRoomAddDeviceChildVO extends BaseModel{

	private String address;
	private String name;
	private int deviceId;
	private String deviceType;
	private String deviceStatus;
	private int categoryId = 999;
	private String categoryName;
	private int brandId;
	private String brandName;
	private String remoteIndex;
	private String remoterIdA3;

	@Override
	protected boolean isCorrect() {
		return getId() > 0;
	}
}
