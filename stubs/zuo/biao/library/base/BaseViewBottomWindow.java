// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zuo.biao.library.util.Res;

/**A bottom window whose content is a BaseView, put into the view of id llBaseViewBottomWindowContainer.
 * Optional views tvBaseViewBottomWindowReturn / tvBaseViewBottomWindowForward show getReturnName() /
 * getForwardName() and call onReturnClick / onForwardClick.
 */
public abstract class BaseViewBottomWindow<T, BV extends BaseView<T>> extends BaseBottomWindow {

    protected BV containerView;
    protected ViewGroup llBaseViewBottomWindowContainer;

    protected abstract BV createView();

    @Override
    public void initView() {
        super.initView();
        llBaseViewBottomWindowContainer = findView(Res.id(this, "llBaseViewBottomWindowContainer"));
        if (llBaseViewBottomWindowContainer == null && vBaseBottomWindowRoot instanceof ViewGroup) {
            llBaseViewBottomWindowContainer = (ViewGroup) vBaseBottomWindowRoot;
        }
        containerView = createView();
        View content = containerView.createView();
        if (llBaseViewBottomWindowContainer != null) {
            llBaseViewBottomWindowContainer.addView(content);
        }
        String title = getTitleName();
        if (tvBaseTitle != null && title != null) {
            tvBaseTitle.setText(title);
        }
        TextView tvReturn = findView(Res.id(this, "tvBaseViewBottomWindowReturn"), this::onReturnClick);
        if (tvReturn != null && getReturnName() != null) {
            tvReturn.setText(getReturnName());
        }
        TextView tvForward = findView(Res.id(this, "tvBaseViewBottomWindowForward"), this::onForwardClick);
        if (tvForward != null && getForwardName() != null) {
            tvForward.setText(getForwardName());
        }
    }
}
