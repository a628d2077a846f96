/*
 * Shows a bottom-window list of remoter codes for one device and returns the picked entry to the
 * caller. initData reads the device, category, brand and remoter extras, then looks up a JSON
 * array under a "sceneRemoterCode-" cache key. If the cache holds it, setListView parses it into
 * the list at once. Otherwise it asks SceneAsyncTask for that key, and the handler re-reads the
 * same cache key when message 17 arrives. onItemClick packs the tapped item's fields into a result
 * intent and closes the window.
 */
package yoni.smarthome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SceneSetSelectedDeviceAdapter;
import yoni.smarthome.model.SceneSetSelectedDeviceVO;
import yoni.smarthome.task.SceneAsyncTask;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.util.StringUtil;

/**
 * 选择遥控器
 */
public class SetTransponderRemoterWindow extends BaseBottomWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, SetTransponderRemoterWindow.class);
    }

    private SceneAsyncTask task;

    /**
     * Runs on the main thread and receives the replies from task.getRemoterCode; it reads
     * categoryId, brandId, remoterIndex and remoterId, which initData sets before the request is
     * sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 16 carries an optional text in obj; the text is toasted only when it is
                // non-blank, and the progress dialog is always dismissed.
                case 16:
                    String message = (String) msg.obj;
                    if (StringUtil.isNotEmpty(message, true)) {
                        showShortToast(message);
                    }
                    dismissProgressDialog();
                    break;
                // Message 17 rebuilds the cache key the same way initData does and reads the cache
                // again; an empty result toasts a failure and closes the window instead of showing
                // an empty list.
                case 17:
                    String result;
                    if (categoryId == 100) {
                        result = CacheUtil.getCacheValue("sceneRemoterCode-" + remoterId, false, false);
                    } else {
                        // brandId of -1 means the extra was absent, since initData reads it with
                        // -1 as the default.
                        if (brandId == -1 || StringUtil.isEmpty(remoterIndex, true)) {
                            showShortToast("获取数据失败");
                            finish();
                            return;
                        }
                        result = CacheUtil.getCacheValue("sceneRemoterCode-" + categoryId + "-" + brandId +
                                "-" + remoterIndex, false, false);
                    }
                    if (StringUtil.isEmpty(result, true)) {
                        showShortToast("获取数据失败");
                        finish();
                    } else {
                        setListView(result);
                    }
                    break;
            }
        }
    };

    private String title;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intent and cacheDataKey must be set before initData, which reads every other extra from
        // this same intent.
        intent = getIntent();
        cacheDataKey = intent.getStringExtra("KEY_CACHE_DATA_KEY");
        setContentView(R.layout.yoni_scene_device_transponder_remoter_set_window);

        // The order matters: initView finds listView, initData may fill it at once through
        // setListView, and initEvent then wires the clicks.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {//必须调用
        super.initView();
        super.setStatusBarColor(R.color.topbar_bg_pop_device_item);

        listView = findView(R.id.middleMenuList);
    }

    @Override
    public void initData() {//必须调用
        super.initData();
        title = intent.getStringExtra("INTENT_TITLE");
        if (StringUtil.isNotEmpty(title, true)) {
            tvBaseTitle.setVisibility(View.VISIBLE);
            tvBaseTitle.setText(StringUtil.getCurrentString());
        } else {
            tvBaseTitle.setVisibility(View.GONE);
        }

        deviceId = intent.getStringExtra("INTENT_DEVICE_ID");
        deviceType = intent.getStringExtra("INTENT_DEVICE_TYPE");
        categoryId = intent.getIntExtra("INTENT_CATEGORY_ID", -1);
        brandId = intent.getIntExtra("INTENT_BRAND_ID", -1);
        remoterIndex = intent.getStringExtra("INTENT_REMOTER_INDEX");
        remoterId = intent.getIntExtra("INTENT_REMOTER_ID", -1);

        // Without a category neither cache key can be built, so the window closes right away.
        if (categoryId == -1) {
            finish();
            return;
        }

        String result;
        // category 100 is cached by remoter id, the others by category, brand and remoter index
        if (categoryId == 100) {
            // For example, with remoterId 7 the key is "sceneRemoterCode-7"; with category 3,
            // brand 12 and index "5" the key below is "sceneRemoterCode-3-12-5".
            result = CacheUtil.getCacheValue("sceneRemoterCode-" + remoterId, false, false);
        } else {
            if (brandId == -1 || StringUtil.isEmpty(remoterIndex, true)) {
                finish();
                return;
            }
            result = CacheUtil.getCacheValue("sceneRemoterCode-" + categoryId + "-" + brandId +
                    "-" + remoterIndex, false, false);
        }

        if (StringUtil.isEmpty(result, true)) {
            // On a cache miss the task is sent the key without the "sceneRemoterCode-" prefix, and
            // what=17 routes its reply to the handler's re-read branch.
            task = SceneAsyncTask.getInstance();
            String remoterKey;
            if (categoryId == 100) {
                remoterKey = String.valueOf(remoterId);
            } else {
                remoterKey = categoryId + "-" + brandId + "-" + remoterIndex;
            }
            if (StringUtil.isEmpty(remoterKey, true)) {
                finish();
                return;
            }
            List<String> remoterKeys = new ArrayList<>();
            remoterKeys.add(remoterKey);
            task.getRemoterCode(17, handler, remoterKeys);

        } else {
            setListView(result);
        }

    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();
        RelativeLayout rlTopMenuBar = findView(R.id.topMenuBar);
        if (rlTopMenuBar != null) {
            rlTopMenuBar.setOnClickListener(this);
        }

        TextView completeBaseTitle = findView(R.id.completeBaseTitle);
        if (completeBaseTitle != null) {
            completeBaseTitle.setOnClickListener(this);
        }

        if (tvBaseTitle != null) {
            tvBaseTitle.setOnClickListener(this);
        }

        // Any touch event that reaches the root view closes the window without setting a result.
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    @Override
    protected void setResult() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes back as RESULT_ITEM_ID, and the rest of the data comes from the item
        // object that the adapter stores as the tag of the row's text view.
        Intent intent = new Intent();
        intent.putExtra("RESULT_ITEM_ID", position);
        SceneSetSelectedDeviceVO transponderRemoterVO = (SceneSetSelectedDeviceVO) ((TextView) view
                .findViewById(R.id.tv_scene_set_selected_device)).getTag();
        intent.putExtra("key", String.valueOf(transponderRemoterVO.getKey()));
        intent.putExtra("deviceDesc", transponderRemoterVO.getDesc());
        intent.putExtra("code", transponderRemoterVO.getCode());
        intent.putExtra("brandId", transponderRemoterVO.getBrandId());
        intent.putExtra("categoryId", transponderRemoterVO.getCategoryId());
        // remoterId, deviceId and deviceType are echoed from the launching intent, not taken from
        // the item.
        intent.putExtra("remoterId", remoterId);
        intent.putExtra("remoterIndex", transponderRemoterVO.getRemoteIndex());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra(cacheDataKey, "KEY_CACHE_DATA_KEY");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only completeBaseTitle closes the window here; clicks on the other views registered in
        // initEvent fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.completeBaseTitle:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages keeps a late reply from the task from reaching handleMessage,
        // which calls finish and setListView, after the activity is destroyed.
        if (handler !=null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        super.onDestroy();
    }

    private void setListView(String result) {
        // fastjson turns the cached JSON array into one SceneSetSelectedDeviceVO per element, and
        // each element becomes one row.
        List<SceneSetSelectedDeviceVO> remoterList = JSONObject.parseArray(result,
                SceneSetSelectedDeviceVO.class);
        SceneSetSelectedDeviceAdapter remoterAdapter = new SceneSetSelectedDeviceAdapter(context, remoterList);
        // The adapter, not the ListView, reports taps back to onItemClick.
        remoterAdapter.setOnItemClickListener(this);
        listView.setAdapter(remoterAdapter);
    }

    private String deviceId;
    private String deviceType;
    private String cacheDataKey;
    /**
     * categoryId, brandId and remoterId hold -1 when their extra is missing, and category 100
     * switches both the cache key and the request key to remoterId.
     */
    private int categoryId;
    private int brandId;
    private int remoterId;
    private String remoterIndex;
}
