/*
 * Shows one selected device as an icon and a name. The icon is looked up through Dictionary from
 * the device type and status, and the whole item is kept as the name view's tag.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.MainRoomAddSelectedDeviceVO;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;

public class MainRoomAddSelectedDeviceView extends BaseView<MainRoomAddSelectedDeviceVO> {

    private ImageView ivMainRoomAddSelectedDeviceImage;
    private TextView tvMainRoomAddSelectedDeviceName;

    public MainRoomAddSelectedDeviceView(Activity context, ViewGroup group) {
        super(context, R.layout.item_main_room_add_selected_device_list, group);
    }

    @Override
    public View createView() {
        ivMainRoomAddSelectedDeviceImage = findView(R.id.iv_main_room_add_selected_device_image);
        tvMainRoomAddSelectedDeviceName = findView(R.id.tv_main_room_add_selected_device_name);
        return super.createView();
    }

    @Override
    public void bindView(MainRoomAddSelectedDeviceVO vo) {
        super.bindView(vo != null ? vo : new MainRoomAddSelectedDeviceVO());
        // getDeviceImageIDAndLevel returns a map, and only its id entry is used here, unboxed to
        // an int drawable resource id. A map without an id entry would make this unboxing throw.
        int resId = (int) Dictionary.getInstance().getDeviceImageIDAndLevel(data.getDeviceType(), data.getDeviceStatus(), true).get("id");
        ivMainRoomAddSelectedDeviceImage.setImageResource(resId);
        tvMainRoomAddSelectedDeviceName.setText(data.getName());
        tvMainRoomAddSelectedDeviceName.setTag(data);
    }
}
