/*
 * Shows every room in a list for management. The list is built from a JSON string stored in
 * ParameterTransfer under "mainRoomListItem". initData draws the stored list first and then asks
 * MainRoomAsyncTask to refresh all rooms through the handler. When message 18 reports "success",
 * the list is redrawn from ParameterTransfer. Message 17 shows a result toast, reloads the list
 * and broadcasts the room id with sendDeleteRoom. An OK result for request 18 also triggers a
 * reload.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomManagementAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.MainRoomManagementVO;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class RoomManagementActivity extends BaseActivity implements OnBottomDragListener {

    private ListView lvMainRoomManagementList;

    private MainRoomAsyncTask task;

    public static Intent createIntent(Context context) {
        return new Intent(context, RoomManagementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yoni_main_room_management_list_activity, this);
        intent = getIntent();

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        lvMainRoomManagementList = (ListView) findView(R.id.lv_main_room_management_list);
    }

    @Override
    public void initData() {

        setListViewAdapter();

        task = MainRoomAsyncTask.getInstance();
        task.refreshRoomAllList(handler);
    }

    @Override
    public void initEvent() {

    }

    /**
     * Rebuilds the list from the stored JSON each time with a new adapter. When the string is null
     * or empty it returns early and keeps the current adapter.
     */
    private void setListViewAdapter() {
        String listItem = (String) ParameterTransfer.getInstance().get("mainRoomListItem");
        if (listItem == null || "".equals(listItem)) {
            return;
        }

        // Drops the "TEMP_ROOM_ID_LIST" entry from the shared "tempData" map whenever a stored
        // list is drawn.
        Map<String, Object> map = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
        if (map != null) {
            map.remove("TEMP_ROOM_ID_LIST");
        }

        List<MainRoomManagementVO> list = JSONArray.parseArray(listItem, MainRoomManagementVO.class);

        MainRoomManagementAdapter adapter = new MainRoomManagementAdapter(this, list);

        lvMainRoomManagementList.setAdapter(adapter);
        // The height fix runs after setAdapter so it works with the new items.
        ListViewUtil.fixListViewHeight(lvMainRoomManagementList);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16: {
                    String result = (String) msg.obj;
                    if (StringUtil.isNotEmpty(result, true)) {
                        showShortToast(result);
                    }
                    dismissProgressDialog();
                    break;
                }
                case 17: {
                    // Expects a map with an optional String under "result" and an Integer under
                    // "roomId".
                    Map<String, Object> tempMap = (Map<String, Object>) msg.obj;
                    String result = (String) tempMap.get("result");
                    if (result != null) {
                        showShortToast(result);
                    }
                    dismissProgressDialog();

                    // task is null after onDestroy, so a late message skips the reload.
                    if (task != null) {
                        task.refreshRoomAllList(handler);
                    }
                    Integer roomId = (Integer) tempMap.get("roomId");
                    ChangeMainFragmentSender.getInstance().sendDeleteRoom(context, roomId);
                    break;
                }
                case 18: {
                    // 刷新列表
                    String str = (String) msg.obj;
                    // Only the exact text "success" redraws the list; any other value leaves it
                    // unchanged.
                    if ("success".equals(str)) {
                        setListViewAdapter();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            return;
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 18: {
                // An OK result for request 18 asks the task for the full room list again, which
                // ends in message 18.
                task.refreshRoomAllList(handler);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped so none reach the handler after the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        super.onDestroy();
    }
}
