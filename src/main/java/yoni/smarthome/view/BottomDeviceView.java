/*
 * Draws one device item: its name, a type image looked up through Dictionary, and a selected look
 * that follows the device's isSelected flag. Layout types 0 and 1 show selection with a background
 * colour and a check mark, and type 2 with a checkbox. getBackgroundRID is shared with
 * BottomCategoryDeviceView, so click updates there use the same colours.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.Device;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;

public class BottomDeviceView extends BaseView<Device> {
    private static final String TAG = "BottomDeviceView";

    private LinearLayout llCommonDeviceItemContainer;
    private TextView tvDeviceName;
    private ImageView ivDeviceImage;
    private ImageView ivCheckedImage;
    private CheckBox cbDeviceCheckBox;
    private int layoutType = 0;
    private int showHeight;

    public BottomDeviceView(Activity context, ViewGroup group, int type, int height) {
        // The layout comes from getViewIdByType, where every type other than 1 uses the grid item
        // layout.
        super(context, getViewIdByType(type), group);
        this.layoutType = type;
    }

    @Override
    public View createView() {
        llCommonDeviceItemContainer = findView(R.id.llCommonDeviceItemContainer);
        tvDeviceName = findView(R.id.tvDeviceName);
        ivDeviceImage = findView(R.id.ivDeviceImage);
        ivCheckedImage = findView(R.id.ivCheckedImage);
        cbDeviceCheckBox = findView(R.id.cbDeviceCheckBox);
        return super.createView();
    }

    @Override
    public void bindView(final Device device) {
        // A null device is skipped entirely, including the call to super.bindView.
        if (device == null) {
            return;
        }
        super.bindView(device);

        tvDeviceName.setText(device.getName());
        // deviceType is a string parsed as an int; a non-numeric value throws
        // NumberFormatException.
        ivDeviceImage.setBackgroundResource(Dictionary.getInstance().getDeviceImageResId(Integer.parseInt(device.getDeviceType()), true));

        // The selected look follows the device's own flag, as in case 2 and the click handlers.
        switch (layoutType) {
            case 0:
                // 背景色
                llCommonDeviceItemContainer.setBackgroundResource(getBackgroundRID(device.isSelected()));
                // 选中状态
                ivCheckedImage.setVisibility(device.isSelected() ? View.VISIBLE : View.INVISIBLE);
                break;
            case 1:
                // 背景色
                llCommonDeviceItemContainer.setBackgroundResource(getBackgroundRID(device.isSelected()));
                // 选中状态
                ivCheckedImage.setVisibility(device.isSelected() ? View.VISIBLE : View.INVISIBLE);
                break;
            case 2:
                // 选中状态
                ivCheckedImage.setVisibility(View.INVISIBLE);
                // The checkbox is null-checked because the item layout may not contain it.
                if (cbDeviceCheckBox != null) {
                    cbDeviceCheckBox.setVisibility(View.VISIBLE);
                    // 选中状态
                    cbDeviceCheckBox.setChecked(device.isSelected());
                }
                break;
        }
    }

    public static int getBackgroundRID(boolean isChecked) {
        // Maps true to the checked colour and false to white; callers that are about to toggle
        // pass in the new state.
        return isChecked ? R.color.yn_list_grid_item_checked : R.color.white;
    }

    private static int getViewIdByType(int type) {
        int id;
        switch (type) {
            case 0:
                id = R.layout.common_device_item_grid_view;
                break;
            case 1:
                id = R.layout.common_device_item_list_view;
                break;
            case 2:
                id = R.layout.common_device_item_grid_view;
                break;
            default:
                id = R.layout.common_device_item_grid_view;
                break;
        }
        return id;
    }
}
