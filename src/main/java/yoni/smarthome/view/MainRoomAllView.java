/*
 * Renders one room section of the all-rooms list: a cover image, a collapsible title with the room
 * name and device count, and a grid of that room's devices. The cover is either a bundled drawable
 * or a bitmap loaded with Glide. The expanded or collapsed state is taken from the item's isShow
 * flag on bind, then toggled in place by title clicks. Taps and long presses on grid items are
 * routed to DeviceItemUtils, with the tapped device serialized to JSON.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceAdapter;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.model.MainRoomAllVO;
import yoni.smarthome.util.DeviceItemUtils;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.GlideUtils;

import zuo.biao.library.base.BaseView;

public class MainRoomAllView extends BaseView<MainRoomAllVO> implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ImageView roomImg;
    private TextView roomAllTitle;
    private GridView roomAllGridView;

    public MainRoomAllView(Activity context, ViewGroup group) {
        super(context, R.layout.item_main_room_all_list, group);
    }

    @Override
    public View createView() {
        roomImg = findView(R.id.iv_main_room_all);
        roomAllTitle = findView(R.id.tv_main_room_all);
        roomAllGridView = findView(R.id.gv_main_room_all);
        roomAllTitle.setOnClickListener(this);
        return super.createView();
    }

    @Override
    public void bindView(MainRoomAllVO vo, final int position, int listPosition) {
        super.bindView(vo != null ? vo : new MainRoomAllVO(), position, listPosition);

        // A cover string containing room is treated as a bundled room image name and resolved
        // through Dictionary; any other value is handed to Glide as the load source.
        if (data.getCover().contains("room")) {
            int id = Dictionary.getInstance().getRoomImageID(data.getCover());
            roomImg.setImageResource(id);
        } else {
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(data.getCover())
                    .apply(GlideUtils.getRequestOptions())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            // The callback captures the position this bind was for. If the view is
                            // rebound to another row before the bitmap arrives (for example,
                            // started at 3 and now showing 7), the bitmap is dropped so it cannot
                            // land on the wrong room.
                            if (position == MainRoomAllView.this.position) {
                                roomImg.setImageBitmap(resource);
                            }
                        }
                    });
        }
        List<MainDeviceVO> deviceList = data.getDeviceList();
        String deviceSize = "";
        // When a list is present, a new adapter is set and this view becomes its item click and
        // long-click listener.
        if (deviceList != null) {
            MainDeviceAdapter adapter = new MainDeviceAdapter(context, deviceList);
            roomAllGridView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            // The count is appended only when a list exists; a null list leaves the title bare and
            // clears the grid adapter.
            deviceSize = "(" + deviceList.size() + ")";
        } else {
            roomAllGridView.setAdapter(null);
        }

        Drawable drawable = null;
        // Collapsed look: grid and cover hidden, down arrow, white title background. Expanded
        // look: both shown, up arrow, #F1F1F1 background. onClick applies the same two looks.
        if (data.isShow() == false) {
            roomAllGridView.setVisibility(View.GONE);

            drawable = getResources().getDrawable(R.drawable.down2);
            roomAllTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            roomAllTitle.setBackgroundColor(getColor(R.color.white));
            roomImg.setVisibility(View.GONE);

        } else {
            roomAllGridView.setVisibility(View.VISIBLE);

            drawable = getResources().getDrawable(R.drawable.up2);
            roomAllTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            roomAllTitle.setBackgroundColor(Color.parseColor("#F1F1F1"));
            roomImg.setVisibility(View.VISIBLE);
        }
        // For a room named Kitchen with four devices the title reads Kitchen(4); the item is kept
        // as the title's tag.
        roomAllTitle.setText(data.getName() + deviceSize);
        roomAllTitle.setTag(data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_main_room_all) {
            //设备列表隐藏显示
            int gone;
            int resId;
            // The toggle is decided from the grid's current visibility, not from isShow, and
            // isShow is not written back, so the next bind restores whatever state the item holds.
            if (roomAllGridView.getVisibility() == View.VISIBLE) {
                gone = View.GONE;
                resId = yoni.smarthome.R.drawable.down2;
                roomAllTitle.setBackgroundColor(context.getResources().getColor(yoni.smarthome.R.color.white));
            } else {
                gone = View.VISIBLE;
                resId = yoni.smarthome.R.drawable.up2;
                roomAllTitle.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
            roomAllGridView.setVisibility(gone);
            roomImg.setVisibility(gone);
            Drawable drawable = getResources().getDrawable(resId);
            roomAllTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imageView = view.findViewById(R.id.iv_device_img_icon);
        // The item view is expected to carry its MainDeviceVO as the icon's tag, and the device is
        // also serialized to a JSON string for DeviceItemUtils. Integer.valueOf turns the id into
        // a number, so a non-numeric device id throws NumberFormatException.
        MainDeviceVO mainDeviceVO = (MainDeviceVO) imageView.getTag();
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(mainDeviceVO);
        //点击事件
        DeviceItemUtils.getInstance().deviceItemClick(context,
                jsonObject.toJSONString(),
                Integer.valueOf(mainDeviceVO.getDeviceId()),
                mainDeviceVO.getDeviceType(),
                mainDeviceVO.getName(),
                mainDeviceVO.getAddress(),
                mainDeviceVO.getManufacturer(),
                mainDeviceVO.getDeviceStatus(),
                false
        );
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imageView = view.findViewById(R.id.iv_device_img_icon);
        MainDeviceVO mainDeviceVO = (MainDeviceVO) imageView.getTag();
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(mainDeviceVO);
        DeviceItemUtils.getInstance().deviceItemLongClick(context,
                jsonObject.toJSONString(),
                mainDeviceVO.getDeviceType(),
                mainDeviceVO.getName(),
                mainDeviceVO.getAddress()
        );

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
