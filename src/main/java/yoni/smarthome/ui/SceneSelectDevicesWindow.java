/*
 * A bottom window that loads the devices that can be added to a scene, optionally limited by a
 * category array, and returns once the user confirms. onCreate reads the extras, and initData
 * shows a progress dialog and passes the handler to SceneAsyncTask.showSelectDevice. A handler
 * message with code 17 carries JSON that becomes the list, and the list is shown only then. The
 * adapter gets cacheDataKey, which is the same ParameterTransfer key that onClick reads the
 * selection from. On confirm, remoter identifiers for the selected transponders are sent to
 * getRemoterCode, and handler case 18 ends the window with RESULT_OK.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SceneAddDeviceAdapter;
import yoni.smarthome.model.SceneAddDeviceVO;
import yoni.smarthome.task.SceneAsyncTask;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.ParameterTransfer;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

/**
 * 手动配置
 */
public class SceneSelectDevicesWindow extends BaseBottomWindow implements View.OnClickListener {
    /**
     * Extra names written by createIntent and read back in onCreate.
     */
    private static final String KEY_CACHE_DATA_KEY = "KEY_CACHE_DATA_KEY";
    private static final String KEY_CATEGORY_ARRAY = "KEY_CATEGORY_ARRAY";
    private String[] categoryArray;
    /**
     * Default ParameterTransfer key, kept unless the caller passes a non-empty key extra.
     */
    private String cacheDataKey = "sceneAddDeviceItem";
    private String title;
    private ListView lvSceneSelectDevice;
    private SceneAsyncTask task;
    private SceneAddDeviceAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, SceneSelectDevicesWindow.class);
    }

    public static Intent createIntent(Context context, String cacheDataKey) {
        return new Intent(context, SceneSelectDevicesWindow.class).putExtra(KEY_CACHE_DATA_KEY, cacheDataKey);
    }

    /**
     * The array is passed unchanged to showSelectDevice; without this extra, getStringArrayExtra
     * yields null.
     */
    public static Intent createIntent(Context context, String cacheDataKey, String[] categoryArray) {
        return new Intent(context, SceneSelectDevicesWindow.class).putExtra(KEY_CATEGORY_ARRAY, categoryArray)
                .putExtra(KEY_CACHE_DATA_KEY, cacheDataKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initData, which reads INTENT_TITLE from it.
        intent = getIntent();
        setContentView(R.layout.yoni_scene_select_device_list_window);
        String cacheDataKeyTemp = intent.getStringExtra(KEY_CACHE_DATA_KEY);
        categoryArray = intent.getStringArrayExtra(KEY_CATEGORY_ARRAY);
        if (!StringUtil.isEmpty(cacheDataKeyTemp)) {
            cacheDataKey = cacheDataKeyTemp;
        }
        // Order matters: initView binds linearLayout, which the handler later reveals, before
        // initData starts the request.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        super.setStatusBarColor(R.color.topbar_bg_pop_device_item);
        lvSceneSelectDevice = (ListView) findView(R.id.lv_scene_select_device);
        linearLayout = (LinearLayout) findView(R.id.vBaseBottomWindowRoot);
        // Kept hidden until handler case 17 fills the list.
        linearLayout.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        super.initData();
        title = intent.getStringExtra("INTENT_TITLE");
        if (StringUtil.isNotEmpty(title, true)) {
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }

        showProgressDialog("获取数据");

        task = SceneAsyncTask.getInstance();

        // The reply is handled in handler: case 17 fills the list and case 16 shows its text as a
        // toast.
        task.showSelectDevice(handler, categoryArray);
    }


    @Override
    public void initEvent() {
        super.initEvent();
        //标题点击整个头部，或点击返回键时
        RelativeLayout topMenuBar = (RelativeLayout) findView(R.id.topMenuBar);
        if (topMenuBar != null) {
            topMenuBar.setOnClickListener(this);
        }
        TextView completeBaseTitle = (TextView) findView(R.id.completeBaseTitle);
        if (completeBaseTitle != null) {
            completeBaseTitle.setOnClickListener(this);
        }
        if (tvBaseTitle != null) {
            tvBaseTitle.setOnClickListener(this);
        }
        //触摸窗口背景时关闭
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.completeBaseTitle) {
            // Each entry describes one selected device, with deviceType, categoryId, brandId,
            // remoterIndex and remoterId read below.
            Map<String, Map<String, Object>> deviceMap = (Map<String, Map<String, Object>>) ParameterTransfer.getInstance().get(cacheDataKey);
            // With nothing selected, the window closes without a result.
            if (deviceMap == null || deviceMap.isEmpty()) {
                finish();
                return;
            }
            List<String> remoters = null;
            for (String deviceKey : deviceMap.keySet()) {
                Map<String, Object> deviceInfo = deviceMap.get(deviceKey);
                String deviceType = (String) deviceInfo.get("deviceType");
                if (!Dictionary.getInstance().getType(deviceType).equals("transponder")) {
                    continue;
                }
                int remoterCategoryId = (int) deviceInfo.get("categoryId");
                // Only transponders in categories 1, 2, 3, 8 or 100 need remoter codes.
                if (remoterCategoryId != 2 && remoterCategoryId != 1 && remoterCategoryId != 3 && remoterCategoryId != 8 && remoterCategoryId != 100) {
                    continue;
                }

                int remoterBrandId = (int) deviceInfo.get("brandId");
                String remoterIndex = (String) deviceInfo.get("remoterIndex");
                int remoterId = (int) deviceInfo.get("remoterId");
                // Created lazily, so a null list means no device qualified.
                if (remoters == null) {
                    remoters = new ArrayList<>();
                }
                // Category 100 is identified by remoterId alone; the others use
                // category-brand-index, e.g. category 2, brand 5, index "7" gives "2-5-7".
                if (remoterCategoryId == 100) {
                    remoters.add(String.valueOf(remoterId));
                } else {
                    remoters.add(remoterCategoryId + "-" + remoterBrandId + "-" + remoterIndex);
                }
            }
            // When there are no codes to fetch, the window returns RESULT_OK at once.
            if (remoters == null || remoters.isEmpty()) {
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            showProgressDialog("获取数据，请稍等");
            // Code 18 ties this request to handler case 18, which finishes the window.
            task.getRemoterCode(18, handler, remoters);
        } else if (i == R.id.tvBaseTitle) {
            finish();

        }

    }

    private LinearLayout linearLayout;
    /**
     * Created during construction on the main thread, so the cases below run there and can touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    String ret18 = (String) msg.obj;
                    // Only a non-empty reply finishes the window; an empty one leaves it open with
                    // the dialog still showing.
                    if (StringUtil.isNotEmpty(ret18, true)) {
                        setResult(RESULT_OK, intent);
                        dismissProgressDialog();
                        finish();
                    }
                    break;
                case 16:
                    String ret16 = (String) msg.obj;
                    if (StringUtil.isNotEmpty(ret16, true)) {
                        showShortToast(ret16);
                    }
                    dismissProgressDialog();
                    break;
                case 17:
                    String ret17 = (String) msg.obj;
                    // The adapter is set before the layout is made visible, so the list appears
                    // already filled.
                    setListViewAdapter(ret17);
                    linearLayout.setVisibility(View.VISIBLE);
                    dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Left empty: results are set directly with setResult(int, Intent) in onClick and the handler.
     */
    @Override
    protected void setResult() {

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops queued replies so handleMessage cannot run against a destroyed window.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        super.onDestroy();
    }


    /**
     * 设置列表的适配器
     */
    private void setListViewAdapter(String ret) {
        // Wraps the reply in brackets so it parses as a JSON array; two comma-separated objects
        // give a two-item list.
        String ret17 = "[" + ret + "]";
        if (StringUtil.isEmpty(ret17, true)) {
            finish();
        } else {
            try {
                List<SceneAddDeviceVO> devices = JSONObject.parseArray(ret17, SceneAddDeviceVO.class);
                // An empty device list closes the window.
                if (devices == null || devices.isEmpty()) {
                    finish();
                } else {
                    adapter = new SceneAddDeviceAdapter(this, devices, cacheDataKey);
                    lvSceneSelectDevice.setAdapter(adapter);
                }
            } catch (Exception e) {
                finish();
                showShortToast("数据显示失败");
                e.printStackTrace();
            }
        }
    }
}
