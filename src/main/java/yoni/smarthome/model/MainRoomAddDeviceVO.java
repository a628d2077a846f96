/*
 * Groups a named list of MainRoomAddDeviceChildVO entries; isCorrect accepts it only for a
 * positive inherited getId().
 */
package yoni.smarthome.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import zuo.biao.library.base.BaseModel;

/**
 * Equality uses the list and name, ignoring the inherited id.
 */
@Accessors(prefix = "")
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class MainRoomAddDeviceVO extends BaseModel {

	private List<MainRoomAddDeviceChildVO> deviceList;

	private String name;

	@Override
	protected boolean isCorrect() {
		return getId() > 0;
	}
}
