/*
 * Renders one collapsible group of devices as a header TextView over a GridView of device tiles.
 * bindView builds a new MainDeviceAllChildAdapter from the model's device list and sets the first
 * expanded or collapsed state from the model's show flag. onClick then toggles that state on
 * screen only. Item clicks and long-clicks read the child model back from the tag on the tapped
 * tile's icon view and hand it, serialized to a JSON string along with separate fields, to the
 * DeviceItemUtils singleton.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceAllChildAdapter;
import yoni.smarthome.model.MainDeviceAllChildVO;
import yoni.smarthome.model.MainDeviceAllVO;
import yoni.smarthome.util.DeviceItemUtils;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

/**
 * 全部设备组件配置
 */
public class MainDeviceAllView extends BaseView<MainDeviceAllVO> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public GridView gvMainSelectDevice;
    public TextView tvMainSelectDevice;
    public MainDeviceAllView(Activity context, ViewGroup parentView) {
        super(context, R.layout.item_main_select_frequently_device_list, parentView);
    }

    @Override
    public View createView() {
        gvMainSelectDevice = (GridView) findView(R.id.gv_main_select_device);
        tvMainSelectDevice = (TextView) findView(R.id.tv_main_select_device);
        // Only the header is clickable here, and it toggles the grid; taps on the grid's tiles
        // arrive through the adapter listeners set in bindView.
        tvMainSelectDevice.setOnClickListener(this);
        return super.createView();
    }

    @Override
    public void bindView(MainDeviceAllVO data) {
        // A null model is replaced by an empty one, so this.data is non-null for the rest of the
        // method and for the click handlers.
        super.bindView(data != null ? data : new MainDeviceAllVO());

        List<MainDeviceAllChildVO> deviceList = this.data.getDeviceList();
        // A new adapter is created on every bind, so the grid always reflects the list in the
        // model just bound.
        MainDeviceAllChildAdapter mainDeviceAllChildAdapter = new MainDeviceAllChildAdapter(context, deviceList);
        gvMainSelectDevice.setAdapter(mainDeviceAllChildAdapter);
        // 监听
        mainDeviceAllChildAdapter.setOnItemClickListener(this);
        mainDeviceAllChildAdapter.setOnItemLongClickListener(this);
        // The collapsed look (down arrow, white header) and the expanded look (up arrow, grey
        // #F1F1F1 header) must match the two states that onClick switches between.
        if (!this.data.isShow()) {
            gvMainSelectDevice.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.down2);
            tvMainSelectDevice.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            tvMainSelectDevice.setBackgroundColor(getColor(R.color.white));
        } else {
            gvMainSelectDevice.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.up2);
            tvMainSelectDevice.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            tvMainSelectDevice.setBackgroundColor(Color.parseColor("#F1F1F1"));
        }
        // The group name is trimmed and followed by the list size, for example name "Kitchen" with
        // 3 devices gives "Kitchen(3)".
        tvMainSelectDevice.setText(StringUtil.getTrimedString(this.data.getName()) + "(" + deviceList.size() + ")");
    }

    @Override
    public void onClick(View view) {
        // ischecked holds the new visibility, the opposite of the current one. The model's show
        // flag is not updated, so the next bindView restores the state stored in the model.
        int ischecked = gvMainSelectDevice.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        Drawable drawableClose = getResources().getDrawable(ischecked == View.VISIBLE ? R.drawable.up2 : R.drawable.down2);
        tvMainSelectDevice.setBackgroundColor(ischecked == View.VISIBLE ? Color.parseColor("#F1F1F1") : context.getResources().getColor(R.color.white));
        gvMainSelectDevice.setVisibility(ischecked);
        tvMainSelectDevice.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableClose, null);
    }

    // 子项加载的点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ImageView deviceIvImgIcon = view.findViewById(R.id.iv_device_img_icon);
        // The tile's icon must carry its MainDeviceAllChildVO as its tag, or the cast fails.
        MainDeviceAllChildVO data = (MainDeviceAllChildVO) deviceIvImgIcon.getTag();
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(data);
        // Integer.valueOf throws NumberFormatException if the device id is not numeric.
        DeviceItemUtils.getInstance().deviceItemClick(context, jsonObject.toJSONString(), Integer.valueOf(data.getDeviceId()), data.getDeviceType(), data.getName(), data.getAddress(), data.getManufacturer(), data.getDeviceStatus(), false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        ImageView deviceIvImgIcon = view.findViewById(R.id.iv_device_img_icon);
        MainDeviceAllChildVO data = (MainDeviceAllChildVO) deviceIvImgIcon.getTag();
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(data);
        DeviceItemUtils.getInstance().deviceItemLongClick(context, jsonObject.toJSONString(), data.getDeviceType(), data.getName(), data.getAddress());
        // Returning true consumes the long press, so Android does not also deliver it as an
        // ordinary item click.
        return true;
    }
}
