/*
 * Displays one remote-control brand as a list item by putting its brand name into a single text
 * view and attaching the model to that view.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.TransponderRemoterBrandVO;

import zuo.biao.library.base.BaseView;

public class TransponderRemoterBrandView extends BaseView<TransponderRemoterBrandVO> {

    private TextView tvMainDeviceTransponderRemoterBrand;

    public TransponderRemoterBrandView(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.item_main_device_transponder_rmoter_brand_list,viewGroup);
    }

    @Override
    public View createView() {
        tvMainDeviceTransponderRemoterBrand = findView(R.id.tv_main_device_transponder_remoter_brand);
        return super.createView();
    }

    @Override
    public void bindView(TransponderRemoterBrandVO transponderRemoterBrandVO) {
        // The model must not be null. It is stored as the text view's tag, so code that holds only
        // that view can get the brand back with getTag.
        tvMainDeviceTransponderRemoterBrand.setText(transponderRemoterBrandVO.getBrandName());
        tvMainDeviceTransponderRemoterBrand.setTag(transponderRemoterBrandVO);
    }
}
