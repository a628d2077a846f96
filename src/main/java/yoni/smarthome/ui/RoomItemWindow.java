/*
 * Offers delete and update actions for one room in a bottom window and returns the chosen action
 * to the caller as a result. createIntent packs the room's id, name and cover into extras, and
 * initData reads them back and closes the window when the id is missing. A tap on either action
 * sets RESULT_OK with an intent that names the action and carries the room data, then finishes.
 * Touching the root closes the window without setting a result.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import yoni.smarthome.R;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

/**
 * 弹出从底部框
 *
 */
public class RoomItemWindow extends BaseBottomWindow implements View.OnClickListener {
    private TextView tvMainRoomItemDelete;
    private TextView tvMainRoomItemUpdate;
    private String title;
    private String id;
    private String name;
    private String cover;

    /**
     * Returns null when id is null, so callers must check the intent before starting it, while a
     * null name or cover passes through unchanged.
     */
    public static Intent createIntent(Context context, String id, String name, String cover) {
        return id == null ? null : new Intent(context, RoomItemWindow.class)
                .putExtra("INTENT_ITEMS_ID", id).putExtra("INTENT_ITEMS_NAME", name).putExtra("INTENT_ITEMS_IMAGEID", cover);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_room_item_window);

        //界面UI初始化<<<<<<<<<<
        initData();
        // initData runs before initView here so the id check can finish the window early, but
        // finish does not stop onCreate, so the views are still bound and the handlers still
        // wired.
        initView();
        initEvent();
    }


    //UI显示区(操作UI)
    @Override
    public void initView() {
        super.initView();
        tvMainRoomItemDelete = findView(R.id.tv_main_room_item_delete);
        tvMainRoomItemUpdate = findView(R.id.tv_main_room_item_update);
    }

    //Data数据区
    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        title = intent.getStringExtra("INTENT_TITLE");
        // The title row is shown only for a non-blank INTENT_TITLE extra, which createIntent never
        // sets, and its text comes from StringUtil.getCurrentString() after the check.
        if (StringUtil.isNotEmpty(title, true)) {
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }
        id = intent.getStringExtra("INTENT_ITEMS_ID");
        // An empty id is treated like a missing one, and returning here skips reading name and
        // cover, which stay null.
        if (id == null || "".equals(id)) {
            finish();
            return;
        }
        name = intent.getStringExtra("INTENT_ITEMS_NAME");
        cover = intent.getStringExtra("INTENT_ITEMS_IMAGEID");
    }

    //Event事件区(只要存在事件监听代码就是)
    @Override
    public void initEvent() {
        super.initEvent();
        tvMainRoomItemDelete.setOnClickListener(this);
        tvMainRoomItemUpdate.setOnClickListener(this);
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {//点击屏幕外部关闭页面
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For example, id "7" and name "Kitchen" give MAIN_ROOM_DETAIL_TO_DO "delete",
            // MAIN_ROOM_DETAIL_ID "7" and MAIN_ROOM_DETAIL_NAME "Kitchen", and a delete sends no
            // cover.
            case R.id.tv_main_room_item_delete:
                Intent delete = new Intent();
                delete.putExtra("MAIN_ROOM_DETAIL_TO_DO", "delete");
                delete.putExtra("MAIN_ROOM_DETAIL_ID", id);
                delete.putExtra("MAIN_ROOM_DETAIL_NAME", name);
                setResult(RESULT_OK, delete);
                finish();
                break;
            case R.id.tv_main_room_item_update:
                Intent update = new Intent();
                update.putExtra("MAIN_ROOM_DETAIL_TO_DO", "update");
                update.putExtra("MAIN_ROOM_DETAIL_ID", id);
                update.putExtra("MAIN_ROOM_DETAIL_NAME", name);
                // Only the update result carries the cover, taken unchanged from the
                // INTENT_ITEMS_IMAGEID extra.
                update.putExtra("MAIN_ROOM_DETAIL_COVER", cover);
                setResult(RESULT_OK, update);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 不需要传参，要传就要在 createIntent方法添加 <br>
     * intent.putExtra(...<br>
     * setResult(intent);
     */
    @Override
    protected void setResult() {
    }


}
