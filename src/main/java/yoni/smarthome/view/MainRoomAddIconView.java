/*
 * Shows one choosable room icon. bindView draws the item's resource id and stores the item's image
 * id as the ImageView's tag, so the image id can be read back from the view itself; the drawn
 * picture and the tag come from two separate fields of the item.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import yoni.smarthome.R;
import yoni.smarthome.model.MainRoomAddIconVO;

import zuo.biao.library.base.BaseView;

public class MainRoomAddIconView extends BaseView<MainRoomAddIconVO> {

    public ImageView ivMainRoomAddIcon;

    public MainRoomAddIconView(Activity context, ViewGroup group) {
        super(context, R.layout.item_main_room_add_icon_list, group);
    }

    @Override
    public View createView() {
        ivMainRoomAddIcon = findView(R.id.iv_main_room_add_icon);
        return super.createView();
    }

    @Override
    public void bindView(MainRoomAddIconVO vo) {
        super.bindView(vo != null ? vo : new MainRoomAddIconVO());
        ivMainRoomAddIcon.setImageResource(data.getResId());
        ivMainRoomAddIcon.setTag(data.getImageId());
    }
}
