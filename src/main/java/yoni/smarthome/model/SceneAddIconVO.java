/*
 * Describes a selectable scene icon by id, name and image resource id. Each constructor delegates
 * to the next shorter one, so id, then name, then resId are set in turn. isCorrect accepts only a
 * positive id.
 */
package yoni.smarthome.model;

import lombok.Data;

import zuo.biao.library.base.BaseModel;

/**scene icon view model
 */
@Data
public class SceneAddIconVO extends BaseModel {
	private int resId;
	private String name;

	public SceneAddIconVO() {
		super();
	}
	public SceneAddIconVO(long id) {
		this();
		this.id = id;
	}
	public SceneAddIconVO(long id, String name) {
		this(id);
		this.name = name;
	}
	public SceneAddIconVO(long id, String name, int resId) {
		this(id, name);
		this.resId = resId;
	}

	@Override
	protected boolean isCorrect() {
		return id > 0;
	}

}
