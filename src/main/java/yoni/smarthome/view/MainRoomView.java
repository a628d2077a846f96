/*
 * Renders one room choice with a cover image and a checkable name. The cover follows the same rule
 * as the other room rows. The checked mark comes from the list of chosen room ids that
 * ParameterTransfer holds under tempData, key TEMP_ROOM_ID_LIST.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.model.MainRoomVO;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.GlideUtils;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseView;

public class MainRoomView extends BaseView<MainRoomVO> {

    private ImageView ivMainRoomAdd;
    private CheckedTextView ctvMainRoomAdd;

    public MainRoomView(Activity context, ViewGroup group) {
        super(context, R.layout.item_main_select_frequently_room_list, group);
    }

    @Override
    public View createView() {
        ivMainRoomAdd = findView(R.id.iv_main_room_add);
        ctvMainRoomAdd = findView(R.id.ctv_main_room_add);
        return super.createView();
    }

    @Override
    public void bindView(final MainRoomVO data, final int position, int listPosition) {
        super.bindView(data != null ? data : new MainRoomVO(), position, listPosition);
        if (data.getCover().contains("room")) {
            int resourceImageID = Dictionary.getInstance().getRoomImageID(data.getCover());
            ivMainRoomAdd.setImageResource(resourceImageID);
        } else {
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(data.getCover())
                    .apply(GlideUtils.getRequestOptions())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            // Dropping the bitmap when the position no longer matches keeps a slow
                            // load from overwriting the cover of a recycled row.
                            if (position == MainRoomView.this.position) {
                                ivMainRoomAdd.setImageBitmap(resource);
                            }
                        }
                    });
        }

        //判断添加的房间是否被选中
        Map<String, Object> tempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
        List<String> roomIdList = (List<String>) tempData.get("TEMP_ROOM_ID_LIST");
        // Ids are compared as strings, so room id 5 matches only the entry "5". The mark is set in
        // both branches, so a recycled row never keeps a previous room's state. The list is read
        // on each bind, so changes made to it elsewhere show up when rows rebind.
        if (roomIdList.contains(String.valueOf(data.getRoomId()))) {
            ctvMainRoomAdd.setChecked(true);
        } else {
            ctvMainRoomAdd.setChecked(false);
        }
        ctvMainRoomAdd.setText(data.getName());
        // The bound item is kept on the checkable name as its tag.
        ctvMainRoomAdd.setTag(data);
    }


}
