/*
 * Bottom window that lists devices for adding to a room and returns the chosen set to its caller.
 * onCreate reads the optional "category" names before initData asks MainDeviceAsyncTask for the
 * device list. The reply arrives at handler case 17, where selectDeviceData parses it, keeps only
 * devices whose name is in that list and binds the adapter. On Complete, the selection map held in
 * ParameterTransfer is refreshed from the temporary map under "tempData" and sent back as the
 * "securityDevice" extra with RESULT_OK.
 */
package yoni.smarthome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainRoomAddDeviceAdapter;
import yoni.smarthome.model.MainRoomAddDeviceVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

public class MainRoomSelectDeviceWindow extends BaseBottomWindow
        implements View.OnClickListener {
    private ListView lvMainRoomAddSelectDeviceList;
    private TextView tvMainRoomAddSelectDeviceComplete;
    private List<String> categoryNameList;

    public MainRoomSelectDeviceWindow() {}

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainRoomSelectDeviceWindow.class);
        return intent;
    }

    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, MainRoomSelectDeviceWindow.class)
                .putExtra("INTENT_TITLE", title);
        return intent;
    }

    /**
     * The room name list goes under "category"; the other two factories omit it, which leaves
     * categoryNameList null so that no filtering happens.
     */
    public static Intent createIntent(Context context, String title,
            ArrayList<String> roomStrList) {
        Intent intent = new Intent(context, MainRoomSelectDeviceWindow.class)
                .putStringArrayListExtra("category", roomStrList)
                .putExtra("INTENT_TITLE", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.yoni_main_room_add_select_device_list_window);
        // Read before initData, so the list is in place when the device reply is filtered.
        categoryNameList = intent.getStringArrayListExtra("category");
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        // 沉浸状态栏协议样式
        super.setStatusBarColor(R.color.topbar_bg_pop_device_item);

        lvMainRoomAddSelectDeviceList = findView(R.id.lv_main_room_add_select_device_list);
        tvMainRoomAddSelectDeviceComplete = findView(R.id.tv_main_room_add_select_device_complete);
    }

    @Override
    public void initData() {
        super.initData();

        String title = intent.getStringExtra("INTENT_TITLE");
        // The title bar is shown only when the title extra has text; otherwise it is hidden.
        if (StringUtil.isNotEmpty(title, true)) {
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }
        // 查询设备列表
        MainDeviceAsyncTask task = MainDeviceAsyncTask.getInstance();
        task.showSelectDeviceList(handler);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // A click listener makes the top bar consume its clicks, so they do not fall through to
        // the root's close-on-touch listener; onClick has no branch for it.
        RelativeLayout topBar = findView(R.id.topMenuBar);
        if (topBar != null) {
            topBar.setOnClickListener(this);
        }
        if (tvMainRoomAddSelectDeviceComplete != null) {
            tvMainRoomAddSelectDeviceComplete.setOnClickListener(this);
        }
        if (tvBaseTitle != null) {
            tvBaseTitle.setOnClickListener(this);
        }

        // Any touch the root receives closes the window without setting a result.
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBaseTitle :
                finish();
                break;
            case R.id.tv_main_room_add_select_device_complete :
                HashMap<Integer, String> mainRoomAddSelectedMap = (HashMap<Integer, String>) ParameterTransfer
                        .getInstance().get("mainRoomAddSelectedDeviceMap");

                HashMap<String, Object> tempdataMap = (HashMap<String, Object>) ParameterTransfer
                        .getInstance().get("tempData");
                @SuppressWarnings("unchecked")
                HashMap<Integer, String> tempMap = (HashMap<Integer, String>) tempdataMap
                        .get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
                // When present, the temporary map replaces the selection. The stored map is
                // cleared and refilled in place, so the object held in ParameterTransfer changes
                // too. Example: stored {1=a} and temp {2=b} give {2=b}; with no temp map, the
                // stored one is returned unchanged.
                if (tempMap != null) {
                    mainRoomAddSelectedMap.clear();
                    mainRoomAddSelectedMap.putAll(tempMap);
                }

                // The incoming intent is reused for the result, so its title and category extras
                // come back along with the selection.
                intent.putExtra("securityDevice", mainRoomAddSelectedMap);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default :
                break;
        }
    }

    /**
     * Only case 17, the device list reply, is handled; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            switch (msg.what) {
                case 17 :
                    selectDeviceData(data);
                    break;

                default :
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps a late list reply from touching views after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (categoryNameList != null) {
            categoryNameList.clear();
        }
        categoryNameList = null;
        handler = null;
        super.onDestroy();
    }

    /**
     * 加载选择窗口的设备选择列表数据，并进行筛选
     *
     */
    private void selectDeviceData(String data) {
        List<MainRoomAddDeviceVO> totalList = JSONArray.parseArray(data, MainRoomAddDeviceVO.class);
        // A null category list means no filter, while an empty but non-null list filters every
        // device out.
        List<MainRoomAddDeviceVO> list = categoryNameList != null
                ? this.mainRoomAddDeviceFilter(categoryNameList, totalList) : totalList;
        MainRoomAddDeviceAdapter adapter = new MainRoomAddDeviceAdapter(
                this.context, list);
        lvMainRoomAddSelectDeviceList.setAdapter(adapter);
        // The height is recomputed after the adapter is set, because it depends on the rows the
        // adapter supplies.
        ListViewUtil.fixListViewHeight(lvMainRoomAddSelectDeviceList);

    }

    /**
     * Keeps each device whose name equals one of the given strings, in totalList order. Example:
     * names [Light, Lock] and devices Light, Fan, Lock give Light, Lock. The inner break adds a
     * device at most once, even if its name appears twice in catList.
     */
    private List<MainRoomAddDeviceVO> mainRoomAddDeviceFilter(List<String> catList,
                                                              List<MainRoomAddDeviceVO> totalList) {
        List<MainRoomAddDeviceVO> vTempList = new ArrayList<>();
        for (MainRoomAddDeviceVO devVO : totalList) {
            for (String roomStr : catList) {
                if (roomStr.equals(devVO.getName())) {
                    vTempList.add(devVO);
                    break;
                }
            }
        }
        return vTempList;
    }

    /**
     * Left empty; the result is set in onClick when Complete is tapped.
     */
    @Override
    protected void setResult() {}
}
