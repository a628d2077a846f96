/*
 * Lets the user choose frequently used rooms and submit them. The room list comes as a JSON string
 * that an earlier screen leaves in ParameterTransfer under "mainRoomListItem". Each row tap
 * toggles a checkbox and adds or removes that room's ID in the shared "tempData" map under
 * "TEMP_ROOM_ID_LIST". The button sends that list through MainRoomAsyncTask, whose results come
 * back as handler messages. Code 18 returns RESULT_OK and closes the screen. The init order
 * matters: initData must build the adapter before initEvent attaches the click listener.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomAdapter;
import yoni.smarthome.model.MainRoomVO;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class AddFrequentlyRoomActivity extends BaseActivity implements OnBottomDragListener, AdapterView.OnItemClickListener {

    private static final String TAG = "AddFrequentlyRoomActivity";

    private ListView lvMainRoomAdd;
    private TextView tvMainRoomAdd;

    private MainRoomAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddFrequentlyRoomActivity.class);
    }

    // life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_room_add_list_activity, this);
        // Keeps the launching intent in the inherited field before setting up the views.
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    // viewById
    @Override
    public void initView() {
        lvMainRoomAdd = findView(R.id.lv_main_room_add);
        tvMainRoomAdd = findView(R.id.tv_main_room_add);
    }

    // viewData
    @Override
    public void initData() {
        String jsonData = (String) ParameterTransfer.getInstance().get("mainRoomListItem");
        // With no room JSON the method returns early, leaving adapter null; initEvent checks for
        // that.
        if (jsonData == null || "".equals(jsonData)) {
            return;
        }
        Map<String, Object> mapTempData = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
        if (mapTempData != null) {
            // Drops any room ID list left from an earlier visit so old picks are not submitted.
            mapTempData.remove("TEMP_ROOM_ID_LIST");
        }
        List<MainRoomVO> list = JSONArray.parseArray(jsonData, MainRoomVO.class);
        adapter = new MainRoomAdapter(AddFrequentlyRoomActivity.this, list);
        lvMainRoomAdd.setAdapter(adapter);
        ListViewUtil.fixListViewHeight(lvMainRoomAdd);
    }

    // viewEvent
    @Override
    public void initEvent() {
        if (adapter != null) {
            // Row clicks are routed through the adapter's own listener hook to onItemClick.
            adapter.setOnItemClickListener(this);
        }
        tvMainRoomAdd.setOnClickListener(v -> {
            // Submission reads the IDs from the shared map, not from the checkboxes, so the map
            // must match what is checked.
            Map<String, Object> mapParameter = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
            if (mapParameter != null && !mapParameter.isEmpty()) {
                List<String> roomIds = (List<String>) mapParameter.get("TEMP_ROOM_ID_LIST");
                if (roomIds != null && !roomIds.isEmpty()) {
                    context.showProgressDialog("数据正在提交");
                    MainRoomAsyncTask.getInstance().submitSelectFrequentlyRoom(handler, roomIds);
                } else {
                    showShortToast("请选择常用房间");
                }
            } else {
                showShortToast("请选择常用房间");
            }
        });
    }

    // 选择的房间
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's CheckedTextView holds the room object as its tag and also keeps the checked
        // state used for toggling.
        CheckedTextView ctvMainRoomAdd = view.findViewById(R.id.ctv_main_room_add);
        Map<String, Object> mapParameter = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
        List<String> roomIds = (List<String>) mapParameter.get("TEMP_ROOM_ID_LIST");
        MainRoomVO vo = (MainRoomVO) ctvMainRoomAdd.getTag();
        // A checked row is unchecked and its ID removed; IDs are stored as strings, so room 7 is
        // removed by matching "7".
        if (ctvMainRoomAdd.isChecked()) {
            roomIds.remove(String.valueOf(vo.getRoomId()));
            ctvMainRoomAdd.setChecked(false);
        } else {
            // The contains check keeps the list free of duplicates if the view and list drift
            // apart.
            if (!roomIds.contains(String.valueOf(vo.getRoomId()))) {
                roomIds.add(String.valueOf(vo.getRoomId()));
            }
            ctvMainRoomAdd.setChecked(true);
        }
    }

    // 拖拽监听
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            return;
        }
        finish();
    }

    /**
     * Handles only codes 16 and 18; the room list here never comes by message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            switch (msg.what) {
                case 16:
                    // A blank message is skipped, but the progress dialog is always dismissed.
                    if (StringUtil.isNotEmpty(data, true)) {
                        showShortToast(data);
                    }
                    dismissProgressDialog();
                    break;
                case 18:
                    showShortToast(data);
                    // Tells the caller the rooms were saved, then closes the dialog and the
                    // screen.
                    setResult(RESULT_OK, null);
                    dismissProgressDialog();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears queued messages so none is handled after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }
}
