/*
 * Renders one row of the room management list: the room's cover and name plus update and delete
 * actions. It keeps the hosting RoomManagementActivity so it can show a progress dialog and pass
 * the activity's handler to the delete request. Delete asks for confirmation first and only then
 * calls MainRoomAsyncTask.deleteRoom. Update opens UpdateRoomActivity with the room's id, cover
 * and name as extras.
 */
package yoni.smarthome.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.RoomManagementActivity;
import yoni.smarthome.activity.main.UpdateRoomActivity;
import yoni.smarthome.model.MainRoomManagementVO;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.GlideUtils;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;

public class MainRoomManagementView extends BaseView<MainRoomManagementVO> implements View.OnClickListener {

    private TextView tvMainRoomManagementName;
    private ImageView ivMainRoomManagementImage;
    private TextView tvMainRoomManagementUpdate;
    private TextView tvMainRoomManagementDelete;
    /**
     * Held with its concrete type because onClick needs showProgressDialog and handler, members a
     * plain Activity does not have.
     */
    private RoomManagementActivity context;

    public MainRoomManagementView(RoomManagementActivity context, ViewGroup group) {
        super(context, R.layout.item_main_room_management_list, group);
        this.context = context;
    }

    @Override
    public View createView() {
        tvMainRoomManagementName = findView(R.id.tv_main_room_management_name);
        ivMainRoomManagementImage = findView(R.id.iv_main_room_management_image);
        tvMainRoomManagementUpdate = findView(R.id.tv_main_room_management_update);
        tvMainRoomManagementDelete = findView(R.id.tv_main_room_management_delete);
        tvMainRoomManagementUpdate.setOnClickListener(this);
        tvMainRoomManagementDelete.setOnClickListener(this);
        return super.createView();
    }

    @Override
    public void bindView(MainRoomManagementVO vo, final int position, int listPosition) {
        super.bindView(vo != null ? vo : new MainRoomManagementVO(), position, listPosition);

        // The cover follows the same rule as the other room rows: covers containing room are
        // bundled drawables, and others are loaded by Glide. The loaded bitmap is applied only if
        // this view still shows the position that started the load.
        if (data.getCover().contains("room")) {
            int resourceImageID = Dictionary.getInstance().getRoomImageID(data.getCover());
            ivMainRoomManagementImage.setImageResource(resourceImageID);
        } else {
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(data.getCover())
                    .apply(GlideUtils.getRequestOptions())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            if (position == MainRoomManagementView.this.position) {
                                ivMainRoomManagementImage.setImageBitmap(resource);
                            }
                        }
                    });
        }
        tvMainRoomManagementName.setText(data.getName());
        // The tag keeps the bound item so the delete path can read the room id back from the view.
        tvMainRoomManagementName.setTag(data);
    }

    @Override
    public void onClick(View v) {
        // The item for the delete request is read from the name's tag, while the dialog text and
        // the update extras use data.
        final MainRoomManagementVO mrm = (MainRoomManagementVO) tvMainRoomManagementName.getTag();
        int i = v.getId();
        if (i == R.id.tv_main_room_management_delete) {
            //删除
            AlertDialog dialog = new AlertDialog(context, "提示", "是否删除" + data.getName() + "房间", true, 0, new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                    // Nothing is sent on cancel. On confirm, the progress dialog is shown before
                    // the asynchronous delete request starts.
                    if (isPositive) {
                        context.showProgressDialog("数据正在提交");
                        MainRoomAsyncTask.getInstance().deleteRoom(context.handler, mrm.getRoomId());
                    }
                }
            });
            dialog.show();
        } else if (i == R.id.tv_main_room_management_update) {
            //修改
            Intent intent = UpdateRoomActivity.createIntent(context);
            // The room id is sent as a string, alongside the cover value and the name, and the
            // activity is started for a result with request code 18.
            intent.putExtra("ROOMID", String.valueOf(data.getRoomId()));
            intent.putExtra("IMAGEID", data.getCover());
            intent.putExtra("NAME", data.getName());
            toActivity(intent, 18, true);
        }
    }
}
