/*
 * Shows the devices of the bound host in a grid and lets the user mark several of them, then hands
 * the marked ones back to the caller. The caller builds the launch Intent with createIntent, and
 * onCreate reads the same extras back. A refresh then fetches the list through getListAsync, and
 * parseArray turns it into a flat Device list, pre-marking ids the caller passed in. Taps toggle
 * each Device's selected flag in place. The confirm button collects the flagged devices from the
 * adapter and returns them as the activity result.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.BottomDeviceAdapter;
import yoni.smarthome.model.CategoryDevice;
import yoni.smarthome.model.Device;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;
import yoni.smarthome.view.BottomDeviceView;

import zuo.biao.library.base.BaseHttpListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**选择设备界面
 */
public class DeviceSelectActivity extends BaseHttpListActivity<Device, GridView, BottomDeviceAdapter>
        implements View.OnClickListener, OnBottomDragListener {
    private static final String TAG = "DeviceSelectActivity";

    private UserInfo userInfo; // 用户信息
    /**
     * The two key constants carry each other's text: the id list travels under KEY_DEVICE_CATEGORY
     * and the category under KEY_SELECTED_DEVICE_ID, so createIntent and onCreate must keep using
     * the same pairing.
     */
    private static final String KEY_SELECTED_DEVICE_ID = "KEY_DEVICE_CATEGORY";
    private static final String KEY_DEVICE_CATEGORY = "KEY_SELECTED_DEVICE_ID";
    private static final String KEY_DEVICE_SITUATION = "KEY_DEVICE_SITUATION";  // 场景
    private static final String KEY_DEVICE_SHOW_TYPE = "KEY_DEVICE_SHOW_TYPE";  // 显示条目方式
    public static final String KEY_SELECTED_DEVICE_LIST = "KEY_SELECTED_DEVICE_LIST";
    private ArrayList<Integer> selectedDeviceIdList;
    private String category;    // 类别
    private String title;   // 标题
    private String situation; // 情景
    private int showType;   // 设备显示方式
    private TextView tvSelectedDeviceConfirm;


    /**创建DeviceSelectActivity的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context, int showType, String title, String situation,
                                      ArrayList<Integer> selectedDeviceIdList, String category) {
        // The selected id list may be null, in which case parseArray leaves every device's
        // selected state as parsed.
        return new Intent(context, DeviceSelectActivity.class)
                .putExtra("INTENT_TITLE", title)
                .putExtra(KEY_DEVICE_SITUATION, situation)
                .putExtra(KEY_DEVICE_SHOW_TYPE, showType)
                .putIntegerArrayListExtra(KEY_DEVICE_CATEGORY, selectedDeviceIdList)
                .putExtra(KEY_SELECTED_DEVICE_ID, category);
    }


    /* (non-Javadoc)
     * @see zuo.biao.library.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, whose findView calls need the layout, and
        // initEvent must follow initView because it attaches a listener to the confirm button
        // found there; the refresh is started last, once views, data and listeners exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_device_list_activity, this);
        intent = getIntent();
        category = intent.getStringExtra(KEY_SELECTED_DEVICE_ID);
        selectedDeviceIdList = intent.getIntegerArrayListExtra(KEY_DEVICE_CATEGORY);
        title = intent.getStringExtra(KEY_DEVICE_SITUATION);
        situation = intent.getStringExtra(KEY_DEVICE_SITUATION);
        showType = intent.getIntExtra(KEY_DEVICE_SHOW_TYPE, 0);

        initView();
        initData();
        initEvent();

        srlBaseHttpList.autoRefresh();
    }

    @Override
    public void initData() {
        super.initData();
        userInfo = CacheUtil.getLoginUser();
    }

    @Override
    public void initView() {
        super.initView();
        tvSelectedDeviceConfirm = findView(R.id.tvSelectedDeviceConfirm);
    }

    @Override
    public void initEvent() {
        // The confirm listener is attached before the base class wires its own list events.
        tvSelectedDeviceConfirm.setOnClickListener(this);

        super.initEvent();
    }

    @Override
    public void setList(final List<Device> list) {
        // The adapter is created once with the requested showType, and each later result only
        // refreshes it with the new list.
        setList(new AdapterCallBack<BottomDeviceAdapter>() {

            @Override
            public BottomDeviceAdapter createAdapter() {
                return new BottomDeviceAdapter(context, showType);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void getListAsync(int page) {
        // The login user is re-read on every load, so a host bound after this screen opened is
        // picked up on the next refresh; with no host address no request is sent.
        userInfo = CacheUtil.getLoginUser();
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
            showShortToast("请先绑定主机!");
            return;
        }

        // The response callback ignores the status code and reports the negated page number as the
        // request code.
        HttpRequestYniot.getDeviceList(userInfo.getCurrHostAddress(), category, situation, 0,
                (code, result, error) -> onHttpResponse(-page, result, error));
    }

    /**解析
     * @return
     */
    @Override
    public List<Device> parseArray(String result) {
        // A null parse result gives an empty list; a result containing errCode shows that value as
        // a toast and also gives an empty list.
        JSONObject resultJson = parseResult(result);
        List<Device> arrayResult = new ArrayList<>();
        if (resultJson != null) {
            if (resultJson.containsKey("errCode")) {
                showShortToast(resultJson.getString("errCode"));
                return arrayResult;
            } else {
                List<CategoryDevice> categoriesList = new ArrayList<>();
                // Each top-level key is a category name whose object maps to a CategoryDevice, and
                // its devices are appended in key order into one flat list.
                for (String key : resultJson.keySet()) {   // 类别名称
                    JSONObject category = resultJson.getJSONObject(key);
                    CategoryDevice singleCategoryDevice = category.toJavaObject(CategoryDevice.class);
                    singleCategoryDevice.setCategoryName(key);
                    categoriesList.add(singleCategoryDevice);
                    arrayResult.addAll(singleCategoryDevice.getDeviceList());
                }
                if (selectedDeviceIdList != null) {
                    for (Device device : arrayResult) {
                        // A device that matches any passed id ends selected; each mismatch before
                        // a match sets it false first. For ids [3, 7] and device 7, id 3 sets it
                        // false, then 7 sets it true and breaks.
                        for (int deviceId : selectedDeviceIdList) {
                            if (device.getDeviceId() == deviceId) {
                                device.setSelected(true);
                                break;
                            }
                            device.setSelected(false);
                        }
                    }
                }
            }
            return arrayResult;
        }

        return arrayResult;
    }

    /**选中设备
    */
    private void selectedDevice() {
        intent = new Intent();
        // The result holds only devices whose flag is set, in adapter order, and is returned with
        // result code 17.
        intent.putExtra(KEY_SELECTED_DEVICE_LIST, getSelectedDeviceList());
        setResult(17, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectedDeviceConfirm:
                selectedDevice();
                break;
            default:
                break;
        }
    }

    /**返回一个被选取的设备列表
     * @return
     */
    public ArrayList<Device> getSelectedDeviceList() {
        ArrayList<Device> selectedDeviceList = new ArrayList<>();
        List<Device> deviceList = adapter.getList();
        Device device;
        for (int i = 0; i < deviceList.size(); i++) {
            device = deviceList.get(i);
            if (device.isSelected()) {
                selectedDeviceList.add(device);
            }
        }

        return selectedDeviceList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Device device = adapter.getItem(position);
        boolean isSelected = device.isSelected();
        // The background is switched to match the new state right away, so the tap shows without
        // refreshing the adapter.
        view.setBackgroundResource(BottomDeviceView.getBackgroundRID(!isSelected));
        device.setSelected(!isSelected);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Any bottom drag, in either direction, closes the screen without returning a result.
        finish();
    }
}
