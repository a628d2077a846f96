/*
 * Pairs resId and imageId in a Lombok bean that isCorrect accepts only for a positive inherited
 * getId().
 */
package yoni.smarthome.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import zuo.biao.library.base.BaseModel;

/**
 * Equality compares resId and imageId only.
 */
@Accessors(prefix = "")
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class MainRoomAddIconVO extends BaseModel {

	/**
	 * icon 在 drawable 中的 id
	 */
	private int resId;
	private int imageId;

	@Override
	protected boolean isCorrect() {
		return getId() > 0;
	}
}
