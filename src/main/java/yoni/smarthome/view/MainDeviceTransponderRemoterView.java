/*
 * Shows one learned remote: its name, plus an icon that Dictionary looks up from the category id
 * converted to a string. The model is stored on the icon as a tag.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceTransponderRemoterVO;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;

/**
 * 智慧生活设备管理-自学转发遥控管理界面
 */
public class MainDeviceTransponderRemoterView extends BaseView<MainDeviceTransponderRemoterVO> {

    private TextView tvMainDeviceTransponderRemoter;
    private ImageView ivMainDeviceTransponderRemoter;

    public MainDeviceTransponderRemoterView(Activity context, ViewGroup parentView) {
        super(context, R.layout.item_main_device_transponder_rmoter_list, parentView);
    }

    @Override
    public View createView() {

        tvMainDeviceTransponderRemoter = findView(R.id.tv_main_device_transponder_remoter);
        ivMainDeviceTransponderRemoter = findView(R.id.iv_main_device_transponder_remoter);
        return super.createView();
    }

    @Override
    public void bindView(MainDeviceTransponderRemoterVO data) {
        // No empty model is substituted here, so data must be non-null.
        tvMainDeviceTransponderRemoter.setText(data.getRemoterName());
        int transponderRemoterImage = Dictionary.getInstance().getTransponderRemoterImage(String.valueOf(data.getCategoryId()));
        // A lookup result of -1 means no image for the category, so the icon keeps whatever it
        // already showed, such as the layout default or the previous bind's image.
        if (transponderRemoterImage != -1) {
            ivMainDeviceTransponderRemoter.setImageResource(transponderRemoterImage);
        }
        ivMainDeviceTransponderRemoter.setTag(data);
    }
}
