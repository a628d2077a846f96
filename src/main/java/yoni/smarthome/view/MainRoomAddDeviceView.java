/*
 * Renders one group row of the device picker: a title and a grid of selectable device cells. Each
 * bind replaces the grid's adapter with a new MainRoomAddDeviceChildAdapter over the group's
 * device list, so the grid shows the items of the group bound last.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomAddDeviceChildAdapter;
import yoni.smarthome.model.MainRoomAddDeviceChildVO;
import yoni.smarthome.model.MainRoomAddDeviceVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class MainRoomAddDeviceView extends BaseView<MainRoomAddDeviceVO> implements View.OnClickListener {

    public GridView gvMainRoomAddSelectedDeviceGrid;
    public TextView tvMainRoomAddSelectDeviceTitle;



    public MainRoomAddDeviceView(Activity context, ViewGroup group) {
        super(context, R.layout.item_main_room_add_select_device_list, group);
    }

    @Override
    public View createView() {
        gvMainRoomAddSelectedDeviceGrid = findView(R.id.gv_main_room_add_selected_device_grid);
        tvMainRoomAddSelectDeviceTitle = findView(R.id.tv_main_room_add_select_device_title);
        tvMainRoomAddSelectDeviceTitle.setOnClickListener(this);
        return super.createView();
    }

    @Override
    public void bindView(MainRoomAddDeviceVO vo) {
        super.bindView(vo != null ? vo : new MainRoomAddDeviceVO());
        List<MainRoomAddDeviceChildVO> deviceList = data.getDeviceList();
        // A new adapter per bind is what resets the grid when this row is recycled for another
        // group. The checked state of each cell comes from the shared selection map that the child
        // cell reads on its own bind.
        MainRoomAddDeviceChildAdapter adapter = new MainRoomAddDeviceChildAdapter(context, deviceList);
        gvMainRoomAddSelectedDeviceGrid.setAdapter(adapter);
        tvMainRoomAddSelectDeviceTitle.setText(StringUtil.getTrimedString(data.getName()));
    }

    @Override
    public void onClick(View v) {

    }
}
