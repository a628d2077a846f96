/*
 * Shows a bottom-sheet list of a device's lock password entries. initData requests the device's
 * "lockPwd" attribute, and the handler's case 17 parses the JSON reply into a list. It binds that
 * list through an adapter that also receives the handler. Messages 18 and 19 show their text, and
 * a 19 with text also repeats the request so the list is rebuilt from fresh data. Touches outside
 * the list panel close the window.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceLocketFingerprintPasswordAdapter;
import yoni.smarthome.model.MainLocketFingerprintPasswordVO;
import yoni.smarthome.task.MainDeviceAsyncTask;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.ui.MaxHeightWrapLayout;
import zuo.biao.library.util.StringUtil;

public class FingerprintPasswordListWindow extends BaseBottomWindow implements View.OnClickListener {

    private MaxHeightWrapLayout diyFingerprintArea;

    private ListView listView;
    private MainDeviceAsyncTask task;
    private String id;
    private String deviceType;

    /**
     * The two extra keys must match those read in initData.
     */
    public static Intent createIntent(Context context, String id, String deviceType) {
        return new Intent(context, FingerprintPasswordListWindow.class)
                .putExtra("INTENT_ITEMS_ID", id)
                .putExtra("INTENT_ITEMS_DEVICE_TYPE", deviceType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_set_fingerprint_password_list);
        initView();
        initData();
        initEvent();
        setStatusBarColor(R.color.topbar_bg_pop_up_deep);
    }

    @Override
    public void initView() {
        super.initView();
        diyFingerprintArea = findView(R.id.diy_fingerprint_setting_area);
        listView = findView(R.id.lvBaseList);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        id = intent.getStringExtra("INTENT_ITEMS_ID");
        deviceType = intent.getStringExtra("INTENT_ITEMS_DEVICE_TYPE");
        task = MainDeviceAsyncTask.getInstance();
        // 17 is the what value that the handler's first case handles with the reply.
        task.getDeviceAttribute(id, deviceType, "lockPwd", 17, handler);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The click listener makes the panel clickable, so touches inside it are consumed. Touches
        // elsewhere reach the root listener below and close the window.
        diyFingerprintArea.setOnClickListener(this);
        vBaseBottomWindowRoot.setOnTouchListener((v, event) -> {
            finish();
            return true;
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setResult() {

    }

    /**
     * Created on the UI thread, so replies are handled there and can update the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 17:
                    String data1 = (String) msg.obj;
                    if (StringUtil.isEmpty(data1, true)) {
                        showShortToast("获取设备属性列表失败");
                        finish();
                        return;
                    }
                    List<MainLocketFingerprintPasswordVO> passwordList = JSONObject.parseArray(data1, MainLocketFingerprintPasswordVO.class);
                    // An empty list closes the window after a toast instead of showing an empty
                    // list.
                    if (passwordList == null || passwordList.isEmpty()) {
                        showShortToast("密码列表暂无数据");
                        finish();
                        return;
                    }
                    // The handler is passed in, so the adapter can post messages back here.
                    MainDeviceLocketFingerprintPasswordAdapter adapter = new MainDeviceLocketFingerprintPasswordAdapter(context, passwordList, handler);
                    listView.setAdapter(adapter);
                   break;

                case 18:
                    String data2 = (String)msg.obj;
                    if (StringUtil.isNotEmpty(data2, true)) {
                        showShortToast(data2);
                    }
                    break;

                case 19:
                    String data3 = (String)msg.obj;
                    if (StringUtil.isNotEmpty(data3, true)) {
                        showShortToast(data3);
                        // Reuses request code 17, so case 17 runs again and sets a new adapter
                        // over the reloaded list.
                        task.getDeviceAttribute(id, deviceType, "lockPwd", 17, handler);
                    }
                    break;

                case 16:
                    String data4 = (String) msg.obj;
                    if (StringUtil.isNotEmpty(data4, true)) {
                        showShortToast(data4);
                    }
                    // Code 16 shows its text, if any, and hides the progress dialog.
                    dismissProgressDialog();
                    break;
            }
        }
    };
}
