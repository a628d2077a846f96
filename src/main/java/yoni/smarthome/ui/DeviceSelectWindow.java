/*
 * Bottom-sheet screen that lists devices for the user to pick and returns the ids that were
 * picked. initData asks MainDeviceAsyncTask for the device list, which arrives as a JSON string on
 * the handler. selectDeviceData parses it, keeps only the categories named in the launching intent
 * when that list is given, and binds the adapter. Confirming reads shared maps from
 * ParameterTransfer and returns the selected-device map with RESULT_OK. Tapping the title, or any
 * touch that reaches the root, closes the window.
 */
package yoni.smarthome.ui;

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

public class DeviceSelectWindow extends BaseBottomWindow implements View.OnClickListener{

	private ListView lvMainRoomAddSelectDeviceList;
    private List<String> categoryNameList;
    private TextView tvMainRoomAddSelectDeviceComplete;

    /**
     * The handler is built on the thread that creates the activity. Only messages whose what is 17
     * build the list, and their obj must be the JSON array string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String allSelectDeviceData = (String) msg.obj;
            if (msg.what == 17) {
                selectDeviceData(allSelectDeviceData);
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, DeviceSelectWindow.class);
    }
    public static Intent createIntent(Context context, String title) {
        return new Intent(context, DeviceSelectWindow.class).putExtra("INTENT_TITLE", title);
    }
    public static Intent createIntent(Context context, String title, ArrayList<String> categoryData) {
        return new Intent(context, DeviceSelectWindow.class).putStringArrayListExtra("category",categoryData).putExtra("INTENT_TITLE", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.yoni_main_room_add_select_device_list_window);
        // 获取需显示的设备类别名称集合
        categoryNameList = intent.getStringArrayListExtra("category");
        initView();
        initData();
        initEvent();
    }

	@Override
	public void initView() {
        super.initView();//必须调用
        lvMainRoomAddSelectDeviceList = findView(R.id.lv_main_room_add_select_device_list);
        tvMainRoomAddSelectDeviceComplete = findView(R.id.tv_main_room_add_select_device_complete);
	}


	@Override
	public void initData() {
        super.initData();
        if (StringUtil.isNotEmpty(intent.getStringExtra("INTENT_TITLE"), true)){
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }
        // The list is filled later, when the task posts its result to the handler.
        MainDeviceAsyncTask.getInstance().showSelectDeviceList(handler);
	}

	@Override
	public void initEvent() {
        super.initEvent();
        // Registered views that onClick doesn't handle still consume touches, so only touches
        // outside them reach the root listener that closes the window.
        RelativeLayout topMenuBar = findView(R.id.topMenuBar);
        if (topMenuBar != null){
            topMenuBar.setOnClickListener(this);//设置点击监听器
        }
        if (tvMainRoomAddSelectDeviceComplete != null){
            tvMainRoomAddSelectDeviceComplete.setOnClickListener(this);//设置点击监听器
        }
        if (tvBaseTitle != null){
            tvBaseTitle.setOnClickListener(this);//设置点击监听器
        }

        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
	}

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes pending messages so that a late device list is not bound to a destroyed
            // window.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.tv_main_room_add_select_device_complete:
                // Both maps are read from the ParameterTransfer store and must be present. When
                // the temp map is set, it replaces the selected map's contents in place, so every
                // holder of that map object sees the new ids.
                HashMap<String, String> securityDevice = (HashMap<String, String>) ParameterTransfer.getInstance().get("mainRoomAddSelectedDeviceMap");
                HashMap<String, Object> tempData = (HashMap<String, Object>) ParameterTransfer.getInstance().get("tempData");
                HashMap<String, String> tempDataStringMap = (HashMap<String, String>) tempData.get("TEMP_ROOM_ADD_DEVICE_ID_MAP");
                if(tempDataStringMap!=null){
                    securityDevice.clear();
                    securityDevice.putAll(tempDataStringMap);
                }
                // HashMap is Serializable, so the whole map travels as a single extra under
                // securityDevice.
                intent.putExtra("securityDevice",securityDevice);
                setResult(RESULT_OK,intent);
                finish();
				break;
            case R.id.tvBaseTitle:
                finish();
                break;
		}
	}

    /**
     * Left empty; the result is set in onClick.
     */
    @Override
    protected void setResult() {
    }

    private void selectDeviceData(String allSelectDeviceData) {
        // fastjson turns each object in the JSON array into a MainRoomAddDeviceVO.
        List<MainRoomAddDeviceVO> mainRoomAddDeviceVOS = JSONArray.parseArray(allSelectDeviceData, MainRoomAddDeviceVO.class);
        List<MainRoomAddDeviceVO> mainRoomAddDeviceVOList;
        // A missing category extra shows every device. An empty list shows none, since nothing in
        // it can match.
        if (categoryNameList != null){
            mainRoomAddDeviceVOList = mainRoomAddDeviceFilter(categoryNameList, mainRoomAddDeviceVOS);
        }else {
            mainRoomAddDeviceVOList = mainRoomAddDeviceVOS;
        }
        MainRoomAddDeviceAdapter mainRoomAddDeviceAdapter = new MainRoomAddDeviceAdapter(context, mainRoomAddDeviceVOList);
        lvMainRoomAddSelectDeviceList.setAdapter(mainRoomAddDeviceAdapter);
        ListViewUtil.fixListViewHeight(lvMainRoomAddSelectDeviceList);
    }

    /**
     * 只保留名称在类别集合中的设备
     * @param categoryNameList 预期包含在该集合中
     */
    private List<MainRoomAddDeviceVO> mainRoomAddDeviceFilter(List<String> categoryNameList, List<MainRoomAddDeviceVO> mainRoomAddDeviceVOS) {
        // Device order is kept. With categories [A, B] and devices named A, C, A, the result holds
        // both A devices. The inner break adds each device only once, even if a name repeats in
        // the categories.
        List<MainRoomAddDeviceVO> mainRoomAddDeviceVOList = new ArrayList<>();
        for (MainRoomAddDeviceVO mainRoomAddDeviceVO :
                mainRoomAddDeviceVOS) {
            for (String categoryName :
                    categoryNameList) {
                if(categoryName.equals(mainRoomAddDeviceVO.getName())){
                    mainRoomAddDeviceVOList.add(mainRoomAddDeviceVO);
                    break;
                }
            }
        }
        return mainRoomAddDeviceVOList;
    }
}
