// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import zuo.biao.library.util.CommonUtil;

/**A piece of UI made from a layout, inflated in the constructor, that binds one item of data.
 * It is not itself a View: createView() returns its root.
 */
public abstract class BaseView<T> {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    protected Activity context;
    protected T data;
    protected int position;
    protected int viewType;
    protected boolean selected;
    protected OnDataChangedListener onDataChangedListener;
    private final View root;

    public BaseView(Activity context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseView(Activity context, int layoutResId, ViewGroup parent) {
        this.context = context;
        root = context.getLayoutInflater().inflate(layoutResId, parent, false);
    }

    public View createView() {
        return root;
    }

    public void bindView(T data) {
        this.data = data;
    }

    public void bindView(T data, int position, int viewType) {
        this.data = data;
        this.position = position;
        this.viewType = viewType;
        bindView(data);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) root.findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V v = findView(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return v;
    }

    public <V extends View> V findViewById(int id) {
        return findView(id);
    }

    public Resources getResources() {
        return context.getResources();
    }

    public Drawable getDrawable(int id) {
        return context.getDrawable(id);
    }

    public int getColor(int id) {
        return context.getColor(id);
    }

    public float getDimension(int id) {
        return getResources().getDimension(id);
    }

    public void showShortToast(String text) {
        CommonUtil.showShortToast(context, text);
    }

    /**Starts for a result that the host activity receives; requestCode below 0 starts without one.
     */
    public void toActivity(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        if (requestCode < 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
        toActivity(intent, requestCode);
    }
}
