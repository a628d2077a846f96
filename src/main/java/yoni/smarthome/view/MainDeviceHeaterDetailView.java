/*
 * Shows one selectable temperature option whose background and text colour follow the model's
 * selected flag. The text is the model's temperature. The colours read from the layout in
 * createView are kept so the unselected state can restore them.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceHeaterDetailVO;

import zuo.biao.library.base.BaseView;

/**
 * 智慧生活设备管理-采暖设备详情页
 */
public class MainDeviceHeaterDetailView extends BaseView<MainDeviceHeaterDetailVO> {

    private TextView tvMainDeviceHeaterDetailTemperature;
    /**
     * These colours are captured once in createView, before any bind changes them. A view first
     * bound as selected (white text) and later as unselected can then get its first colours back.
     */
    private ColorStateList defaultTemperatureTextColors;


    public MainDeviceHeaterDetailView(Activity context, ViewGroup parentView) {
        super(context, R.layout.item_main_device_heater_detail_list, parentView);
    }

    @Override
    public View createView() {
        // 控制状态
        tvMainDeviceHeaterDetailTemperature = findView(R.id.cb_main_device_heater_detail_temperature);
        defaultTemperatureTextColors = tvMainDeviceHeaterDetailTemperature.getTextColors();
        return super.createView();
    }

    @Override
    public void bindView(MainDeviceHeaterDetailVO data) {
        // A null model is replaced by an empty one, so this.data is always usable below.
        super.bindView(data != null ? data : new MainDeviceHeaterDetailVO());
        // The selected state gets the green background with white text. The unselected branch
        // sets the grey background and restores the layout's original text colours.
        if (this.data.isSelected()) {
            Drawable checked_green = getDrawable(R.drawable.radiobutton_device_heater_checked_green);
            tvMainDeviceHeaterDetailTemperature.setBackground(checked_green);   // 设置背景
            tvMainDeviceHeaterDetailTemperature.setTextColor(getResources().getColor(R.color.white));
        }else {
            Drawable checked_green = getDrawable(R.drawable.radiobutton_device_heater_unchecked_gray);
            tvMainDeviceHeaterDetailTemperature.setBackground(checked_green);
            tvMainDeviceHeaterDetailTemperature.setTextColor(defaultTemperatureTextColors);
        }
        // String.valueOf turns the temperature into the display text.
        tvMainDeviceHeaterDetailTemperature.setText(String.valueOf(this.data.getTemp()));
    }
}
