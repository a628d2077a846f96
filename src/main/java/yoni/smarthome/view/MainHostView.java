/*
 * Shows one gateway's name and marks the default gateway with a tick icon at the start of the
 * text. The model is stored as the view's tag. The default flag decides the icon.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.MainHostVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

/**
 * 网关管理组件配置
 */
public class MainHostView extends BaseView<MainHostVO> {

    private TextView tvMainHost;

    public MainHostView(Activity context, ViewGroup parentView) {
        super(context, R.layout.item_main_host_list, parentView);
    }


    @Override
    public View createView() {
        tvMainHost = findView(R.id.tv_main_host);
        return super.createView();
    }

    @Override
    public void bindView(MainHostVO data) {
        // A null model is replaced by an empty one, so this.data is non-null below.
        super.bindView(data != null ? data : new MainHostVO());

        tvMainHost.setText(this.data.getName());
        tvMainHost.setTag(this.data);

        // A blank or null flag clears the icon and returns early, the same result as "0".
        if (StringUtil.isEmpty(this.data.getDefaul(), true)) {
            tvMainHost.setCompoundDrawables(null, null, null, null);
            return;
        }
        if ("0".equals(this.data.getDefaul())) {
            tvMainHost.setCompoundDrawables(null, null, null, null);
        }
        // Only "1" adds the tick. A value other than "0" or "1" leaves the drawables as they were.
        if ("1".equals(this.data.getDefaul())) {
            Drawable drawable = getDrawable(R.drawable.icon_host_tick1);
            // 这一步必须要做,否则不会显示.
            tvMainHost.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
