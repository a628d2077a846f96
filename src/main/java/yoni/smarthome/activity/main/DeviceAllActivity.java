/*
 * Shows every device, grouped, with a total device count in the title, and keeps the rows current
 * from WebSocket messages. initData asks MainDeviceAsyncTask for the device list. The handler's
 * message 17 reads the cached "mainDeviceAllList" JSON and builds the adapter in
 * mainDeviceAllData. Rename and delete results arrive as messages 23 and 24, and each also sends a
 * broadcast through ChangeMainFragmentSender. Results from screens started from here arrive in
 * onActivityResult: code 86 sends a lock-open message over the WebSocket, and code 34 goes to
 * DeviceItemUtils. The socket listener is added in initEvent and removed both when a drag closes
 * the screen and in onDestroy.
 */
package yoni.smarthome.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceAllAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.MainDeviceAllVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.DeviceItemUtils;
import yoni.smarthome.util.DeviceWebSocketUtils;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * 所有设备列表
 */
public class DeviceAllActivity extends BaseActivity implements OnBottomDragListener {

    private TextView tvMainDeviceAddTitle;
    private TextView tvMainDeviceAddComplete;

    private ListView lvMainDeviceAddList;

    private MainDeviceAllAdapter adapter;

    // 跳转方法
    public static Intent createIntent(Context context) {
        return new Intent(context, DeviceAllActivity.class);
    }

    //init 页面初始化方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_add_list_activity, this);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvMainDeviceAddTitle = (TextView) findView(R.id.tv_main_device_add_title);
        tvMainDeviceAddComplete = (TextView) findView(R.id.tv_main_device_add_complete);
        lvMainDeviceAddList = (ListView) findView(R.id.lv_main_device_add_list);
        // The complete action is always hidden on this screen.
        tvMainDeviceAddComplete.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        task = MainDeviceAsyncTask.getInstance();
        task.showSelectDeviceList(handler);

    }

    /**
     * 设备处理方法
     *
     * @param data
     */
    private void mainDeviceAllData(String data) {
        // A null or empty cache value leaves the list and title unchanged.
        if (data == null || "".equals(data)) {
            return;
        }

        // Unboxed in the comparisons below; 0 sets every group's show flag, 1 clears all of them,
        // 2 sets only the first, and any other value clears all.
        Integer deviceShowType = CacheUtil.getDeviceShowType();

        // The cached value is wrapped in brackets before parsing, so it must hold one or more
        // comma-separated group objects rather than a full array.
        List<MainDeviceAllVO> list = JSONArray.parseArray("[" + data + "]", MainDeviceAllVO.class);

        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            MainDeviceAllVO vo = list.get(i);
            if (deviceShowType == 0) {
                vo.setShow(true);
            } else if (deviceShowType == 1) {
                vo.setShow(false);
            } else if (deviceShowType == 2) {
                // With mode 2, groups after the first keep whatever show flag the JSON gave them.
                if (i == 0) {
                    vo.setShow(true);
                }
            } else {
                vo.setShow(false);
            }
            int size = vo.getDeviceList().size();
            // Adds up the device counts of all groups, for example groups of 3 and 2 devices put
            // "所有设备(5)" in the title.
            count = count + size;
        }

        adapter = new MainDeviceAllAdapter(this, list);
        lvMainDeviceAddList.setAdapter(adapter);
        ListViewUtil.fixListViewHeight(lvMainDeviceAddList);

        tvMainDeviceAddTitle.setText("所有设备(" + count + ")");
    }

    /**
     * 监听
     */
    @Override
    public void initEvent() {
        // Registered on the shared default handler, so it has to be removed again on every exit
        // path, as onDragBottom and onDestroy do.
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft == true) {
            return;
        }
        WebSocketHandler.getDefault().removeListener(socketListener);
        //关闭页面
        finish();
    }

    //返回回调

    /**
     * 返回回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 86:// 锁
                // The lock-open message is built from the three extras returned by the lock
                // screen.
                String deviceId = data.getStringExtra("deviceId");
                String deviceType = data.getStringExtra("deviceType");
                String manufacturer = data.getStringExtra("manufacturer");
                // 调用websocket发送消息
                WebSocketUtils.defaultWebSocketSendLocketOpen(context, deviceId, deviceType, manufacturer);

                break;
            case 34:
                // All other device actions go to DeviceItemUtils, which gets this screen's task
                // and handler.
                DeviceItemUtils.getInstance().deviceItem(context, task, handler, data, false);
                break;
            default:
                break;
        }
    }

    //销毁
    @Override
    protected void onDestroy() {
        WebSocketHandler.getDefault().removeListener(socketListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        // Nulling the listener after removal stops the destroyed screen from holding it.
        socketListener = null;
        super.onDestroy();
    }

    //Handler

    private MainDeviceAsyncTask task;//智能设备TASK

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:// 请求失败
                    String failMsg = (String) msg.obj;
                    if (StringUtil.isNotEmpty(failMsg, true)) {
                        showShortToast(failMsg);
                    }
                    dismissProgressDialog();
                    break;
                case 17:// 显示缓存的设备列表
                    String allMsg = CacheUtil.getCacheValue("mainDeviceAllList", false, false);
                    mainDeviceAllData(allMsg);
                    break;
                case 22:// 获取选择设备列表
                    // Reloads the device list from the server.
                    task.showSelectDeviceList(handler);
                    break;
                case 23:// 设备重命名回调
                    Map<String, Object> item = (Map<String, Object>) msg.obj;
                    // Updates the renamed row in place and then broadcasts the rename so that
                    // other screens can update their own rows.
                    DeviceItemUtils.getInstance().updateDevice(context, lvMainDeviceAddList, item, "rename", true);
                    // 发送设备重命名广播
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context, item);
                    break;
                case 24:// 删除设备回调
                    // 发送设备删除广播
                    Map<String, Object> deleteDevice = (Map<String, Object>) msg.obj;
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context, deleteDevice);
                    dismissProgressDialog();
                    // task is null once onDestroy has run, so a late delete reply does not start a
                    // reload.
                    if (task != null) {
                        task.showSelectDeviceList(handler);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设备WebSocket行为监听
     */
    private SocketListener socketListener =  new YNDeviceSocketListener() {
        /**
         * 发送数据异常
         */
        @Override
        public void onSendDataError(ErrorResponse error) {
            showShortToast(R.string.device_web_socket_send_data_error);
            // Shows the toast first and then keeps the base listener's own error handling.
            super.onSendDataError(error);
        }

        /**
         * 数据回调
         */
        @Override
        public <T> void onMessage(String text, T t) {
            // Each incoming message is applied to the matching device views inside the list's
            // per-group grids.
            DeviceWebSocketUtils.getInstance().updateDevice(text, lvMainDeviceAddList, R.id.gv_main_select_device);
        }
    };

}
