/*
 * Lets the user pick frequently used devices from the devices under the host and submit the
 * choice. MainDeviceAsyncTask does the loading and submitting and reports back only through the
 * handler, whose message codes drive the screen. What 17 carries is the JSON list that fills the
 * ListView. The chosen IDs are not read from the adapter but from the shared ParameterTransfer
 * "tempData" map under "TEMP_DEVICE_ID_LIST". Submitting ends in code 18, which returns RESULT_OK
 * and closes the screen.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainAddFrequentlyDeviceAdapter;
import yoni.smarthome.model.MainAddFrequentlyDeviceVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class AddFrequentlyDeviceActivity extends BaseActivity implements OnBottomDragListener {

    private TextView tvMainDeviceAddComplete;
    private TextView tvMainDeviceAddTitle;
    private ListView lvMainDeviceAddList;

    private MainDeviceAsyncTask task;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddFrequentlyDeviceActivity.class);
    }

    // life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_add_list_activity, this);
        // Stores the launching intent in the inherited field before the init steps run.
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvMainDeviceAddTitle = findView(R.id.tv_main_device_add_title);
        tvMainDeviceAddComplete = findView(R.id.tv_main_device_add_complete);
        lvMainDeviceAddList = findView(R.id.lv_main_device_add_list);
    }

    @Override
    public void initData() {
        task = MainDeviceAsyncTask.getInstance();
        // The device list arrives later as what 17 on the handler, not as a return value.
        task.showSelectDeviceList(handler);
    }

    @Override
    public void initEvent() {
        tvMainDeviceAddComplete.setOnClickListener(v -> {
            // The selection lives in a process-wide map shared with other screens, so a missing
            // map, missing list or empty list all lead to the same toast.
            Map<String, Object> mapParameter = (Map<String, Object>) ParameterTransfer.getInstance().get("tempData");
            if (mapParameter != null && !mapParameter.isEmpty()) {
                List<String> deviceIds = (List<String>) mapParameter.get("TEMP_DEVICE_ID_LIST");
                if (deviceIds != null && !deviceIds.isEmpty()) {
                    // The dialog opened here is dismissed by the handler on what 16 or what 18.
                    showProgressDialog("数据正在提交");
                    task.submitSelectFrequentlyDevice(handler, deviceIds);
                } else {
                    showShortToast("请选择常用设备");
                }
            } else {
                showShortToast("请选择常用设备");
            }
        });
    }

    // 拖拽监听
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; only a left-to-right drag closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. msg.obj is
     * always cast to String, so every code the task sends must carry a string or null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            switch (msg.what) {
                case 16:
                    // A null or blank message is not shown, but the dialog is still dismissed.
                    if (StringUtil.isNotEmpty(data, true)) {
                        showShortToast(data);
                    }
                    dismissProgressDialog();
                    break;
                case 17:
                    selectDeviceData(data);
                    break;
                case 18:
                    showShortToast(data);
                    // Reports success to the caller before finishing; other codes are ignored.
                    setResult(RESULT_OK, null);
                    dismissProgressDialog();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 主机下的设备
     */
    private void selectDeviceData(String jsonData) {
        // Each parsed group carries its own device list; the adapter shows the groups.
        List<MainAddFrequentlyDeviceVO> frequentlyDeviceVOList = JSONArray.parseArray(jsonData, MainAddFrequentlyDeviceVO.class);
        MainAddFrequentlyDeviceAdapter adapter = new MainAddFrequentlyDeviceAdapter(context, frequentlyDeviceVOList);
        lvMainDeviceAddList.setAdapter(adapter);
        ListViewUtil.fixListViewHeight(lvMainDeviceAddList);

        // The title counts devices, not groups: groups holding 3 and 2 devices give "选择常用设备(5)".
        int size = 0;
        for (int i = 0; i < frequentlyDeviceVOList.size(); i++) {
            size += frequentlyDeviceVOList.get(i).getDeviceList().size();
        }
        tvMainDeviceAddTitle.setText("选择常用设备(" + size + ")");
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops queued messages so none is handled after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }
}
