/*
 * Displays one remote-control code as a list item, showing the code's description in a single text
 * view.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.TransponderRemoterCodeVO;

import zuo.biao.library.base.BaseView;

public class TransponderRemoterCodeView extends BaseView<TransponderRemoterCodeVO> {

    private TextView tvMainDeviceTransponderRemoterCode;

    public TransponderRemoterCodeView(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.item_main_device_transponder_rmoter_code_list,viewGroup);
    }

    @Override
    public View createView() {
        tvMainDeviceTransponderRemoterCode = findView(R.id.tv_main_device_transponder_remoter_code);
        return super.createView();
    }

    @Override
    public void bindView(TransponderRemoterCodeVO transponderRemoterCodeVO) {
        // The model must not be null. The description fills the text, and the whole model is
        // stored as the view's tag so it can be fetched from that view alone with getTag.
        tvMainDeviceTransponderRemoterCode.setText(transponderRemoterCodeVO.getDesc());
        tvMainDeviceTransponderRemoterCode.setTag(transponderRemoterCodeVO);
    }
}
