// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import java.io.Serializable;

/**Base of the app's models.
 */
public abstract class BaseModel implements Serializable {

    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    protected abstract boolean isCorrect();

    public static boolean isCorrect(BaseModel model) {
        return model != null && model.isCorrect();
    }
}
