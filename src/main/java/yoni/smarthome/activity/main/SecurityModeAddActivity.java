/*
 * Creates or edits a security mode, which is a name plus a list of devices on the current host.
 * onCreate reads an optional SecurityMode extra. With one, the screen is in edit mode and loads
 * the name and devices from the server through getSecurityDetail; without one, it starts from a
 * new mode and an empty device list. Devices are added by opening BottomCategoryDeviceWindow under
 * request code 17 and merging its result in onActivityResult, and they are removed through the
 * adapter's callback. setList keeps securityDeviceList equal to the shown list, and submit sends
 * the name and that list through addOrEditSecurity.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SecurityDeviceAdapter;
import yoni.smarthome.model.SecurityDevice;
import yoni.smarthome.model.SecurityInfo;
import yoni.smarthome.model.SecurityMode;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.BottomCategoryDeviceWindow;
import yoni.smarthome.ui.component.CleanableEditText;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

public class SecurityModeAddActivity extends BaseListActivity<SecurityDevice, ListView, SecurityDeviceAdapter>
        implements View.OnClickListener, OnBottomDragListener {
    public static final String TAG = "SecurityModeAddActivity";

    public static final int RESULT_CODE_SECURITY_EDIT = 301;
    /**
     * submit sets this code after both an add and an edit.
     */
    public static final int RESULT_CODE_SECURITY_ADD = 302;
    public static final int RESULT_CODE_SECURITY_DEL = 303;
    private static final String KEY_SECURITY_MODE = "SECURITY_TIMER_MODE";

    public static Intent createIntent(Context context) {
        return new Intent(context, SecurityModeAddActivity.class);
    }

    public static Intent createIntent(Context context, SecurityMode targetSecurityMode) {
        return new Intent(context, SecurityModeAddActivity.class)
                .putExtra(KEY_SECURITY_MODE, targetSecurityMode);
    }

    private TextView tvAddOrUpdateSecurityMode;
    private CleanableEditText etSecurityModeName;
    private ImageView ivOpenAddSecurityDeviceWindow;
    private TextView tvAddSecurityModeRightTop;

    private SecurityMode securityMode;
    private boolean isEditMode = false;
    private UserInfo userInfo;
    /**
     * Holds the list last passed to setList. In edit mode it is null until the detail reply
     * arrives, which onClick covers before reading it.
     */
    private List<SecurityDevice> securityDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.security_mode_add_activity, this);

        intent = getIntent();
        // A missing extra leaves securityMode null, which the else branch below replaces with a
        // new SecurityMode.
        securityMode = (SecurityMode) getIntent().getSerializableExtra(KEY_SECURITY_MODE);

        if (securityMode != null) {
            isEditMode = true;
        } else {
            securityMode = new SecurityMode();
            securityDeviceList = new ArrayList<>();
        }

        initView();
        initData();
        initEvent();

        onRefresh();
    }


    @Override
    public void initData() {
        super.initData();
        userInfo = CacheUtil.getLoginUser();
        if (isEditMode) {
            tvAddOrUpdateSecurityMode.setText("修改安防模式");
            initSecurityModeDetail(securityMode.getSecurityId());
        } else {
            tvAddOrUpdateSecurityMode.setText("添加安防模式");
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvAddOrUpdateSecurityMode = findView(R.id.tvAddOrUpdateSecurityMode);
        etSecurityModeName = findView(R.id.etSecurityModeName);
        ivOpenAddSecurityDeviceWindow = findViewById(R.id.ivOpenAddSecurityDeviceWindow, this);
        tvAddSecurityModeRightTop = findViewById(R.id.tvSubmitSecurityModeRightTop, this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmitSecurityModeRightTop:
                submit();
                break;
            case R.id.ivOpenAddSecurityDeviceWindow:
                // Collects the ids of the devices already in the mode and passes them to the
                // device window along with the request.
                ArrayList<Integer> enabledDeviceList = new ArrayList<>();
                if (securityDeviceList == null) {
                    securityDeviceList = new ArrayList<>();
                }
                for (SecurityDevice securityDevice : securityDeviceList) {
                    enabledDeviceList.add(securityDevice.getDeviceId());
                }

                if (!StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
                    // Request code 17 is the one onActivityResult checks to merge the picked
                    // devices.
                    toActivity(BottomCategoryDeviceWindow.createIntent(context, 2, "选择设备",
                            "security", enabledDeviceList, "security"), 17, false);
                } else {
                    showShortToast("请先绑定主机");
                }

                break;
        }
    }

    /**
     * 初始化安防模式详情
     */
    private void initSecurityModeDetail(int securityId) {
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
            showShortToast("请先绑定主机!");
            return;
        }
        // Nothing changes unless the reply has both "securityInfo" and "deviceList". The name
        // fills the text field, and the devices replace the shown list through setList.
        HttpRequestYniot.getSecurityDetail(userInfo.getCurrHostAddress(), securityId, 0, (requestCode, resultJson, e) -> {
            JSONObject jsonObject = super.parseResult(resultJson);
            if (jsonObject != null && jsonObject.containsKey("securityInfo") && jsonObject.containsKey("deviceList")) {
                SecurityInfo securityInfo = JSONObject.parseObject(jsonObject.getString("securityInfo"), SecurityInfo.class);
                List<SecurityDevice> deviceList = JSONObject.parseArray(jsonObject.getString("deviceList"), SecurityDevice.class);
                etSecurityModeName.setText(securityInfo.getName());
                setList(deviceList);
            }
        });
    }


    @Override
    public void setList(final List<SecurityDevice> list) {
        securityDeviceList = list;
        setList(new AdapterCallBack<SecurityDeviceAdapter>() {

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public SecurityDeviceAdapter createAdapter() {
                return new SecurityDeviceAdapter(context, deviceId -> {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getDeviceId() == deviceId) {
                            list.remove(i);
                            SecurityModeAddActivity.this.setList(list);
                            return;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getListAsync(int page) {
        if (isEditMode) {
            initSecurityModeDetail(securityMode.getSecurityId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 17) {
            // The picked list replaces the current one, so devices the picker does not return are
            // dropped. Each returned device is marked enabled 1, unless it is already in the list,
            // in which case the existing object is kept. For example, current [A, B] and picked
            // [B, C] become [existing B, new C].
            List<SecurityDevice> securityDevices = SecurityDevice.parse((List) data.getSerializableExtra("KEY_SELECTED_DEVICE_LIST"));

            for (int i = 0; i < securityDevices.size(); i++) {
                SecurityDevice securityDevice = securityDevices.get(i);
                securityDevice.setEnabled(1);
                for (SecurityDevice innerDevice : securityDeviceList) {
                    if (securityDevice.getDeviceId() == innerDevice.getDeviceId()) {
                        securityDevices.set(i, innerDevice);
                        break;
                    }
                }
            }
            setList(securityDevices);
        }
    }

    private void submit() {
        if (StringUtil.isEmpty(userInfo.getCurrHostAddress())) {
            showShortToast("请先绑定主机!");
            return;
        }
        // In add mode this is the id of the freshly constructed SecurityMode from onCreate.
        int securityId = securityMode.getSecurityId();
        String securityName = etSecurityModeName.getText().toString();

        if (StringUtil.isEmpty(securityName)) {
            showShortToast("请输入安防名称");
            return;
        }

        // An empty device list returns without a toast, so nothing is sent.
        if (securityDeviceList == null || securityDeviceList.isEmpty()) {
            return;
        }

        HttpRequestYniot.addOrEditSecurity(isEditMode, userInfo.getCurrHostAddress(), securityId, securityName, securityDeviceList, 0,
                (requestCode, resultJson, e) -> {
                    // The screen closes with a result only when the reply parses and contains
                    // "tips"; otherwise it stays open.
                    JSONObject jsonObject = parseResult(resultJson);
                    if (jsonObject != null && jsonObject.containsKey("tips")) {
                        showShortToast(jsonObject.getString("tips"));
                        setResult(RESULT_CODE_SECURITY_ADD, new Intent());
                        finish();
                    }
                });
    }


}
