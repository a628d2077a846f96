/*
 * Lets the user put the current ZigBee host into pairing mode and lists sub-devices as they join.
 * initData finds the current host's manufacturer in the cached host list and builds the message
 * map addressed to that host. Taps on the icon send "allowJoin" or "denyJoin" over the WebSocket.
 * socketListener swaps the static and animated icons on each "host" message and adds a NewDevice
 * to newDeviceList on each "device_join". Leaving through onDragBottom(false) sends "denyJoin" and
 * unregisters the listener, and if a device joined it broadcasts "addDevice" to the main fragment.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import yoni.smarthome.R;
import yoni.smarthome.adapter.NewDeviceAdapter;
import yoni.smarthome.model.NewDevice;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.ListViewUtil;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**搜索设备
 *
 */
public class ZigBeeFindDeviceActivity extends BaseListActivity<NewDevice,ListView,NewDeviceAdapter> implements View.OnClickListener, OnBottomDragListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, ZigBeeFindDeviceActivity.class);
    }
    private TextView tvMainZigBeeConfig, tvFindDeviceCntText, tvMainZigBeeTips, tvMainHostCheck;
    private GifImageView gifMainZigBee;
    private ImageView ivMainZigBee;
    private String host, manufacturer;
    /**
     * Base payload for every socket command, holding only the host address under "id"; built in
     * initData.
     */
    private Map msg;
    private List<NewDevice> newDeviceList = new ArrayList<>();
    /**
     * Set once any device joins; onDragBottom uses it to decide whether to broadcast.
     */
    private boolean isNewDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_zigbee_config_device_list_activity,this);

        intent = getIntent();

        initView();
        initData();
        initEvent(); //注册监听
    }


    @Override
    public void initView() {

        tvMainZigBeeConfig = (TextView) findView(R.id.tv_main_zigBee_config);
        tvFindDeviceCntText = (TextView) findView(R.id.tvFindDeviceCntText);
        ivMainZigBee = (ImageView) findView(R.id.iv_main_zipBee);
        gifMainZigBee = (GifImageView) findView(R.id.gif_main_zigBee);
        tvMainZigBeeTips = (TextView) findView(R.id.tv_main_zigBee_tips);
        tvMainHostCheck = (TextView) findView(R.id.tv_main_host_check);
        super.initView();

    }

    @Override
    public void setList(List<NewDevice> list) {
        // refreshAdapter hands the whole accumulated list to the adapter, not just the newest
        // device.
        setList(new AdapterCallBack<NewDeviceAdapter>() {
            @Override
            public void refreshAdapter() {
                ((NewDeviceAdapter)adapter).refresh(list);
            }
            @Override
            public NewDeviceAdapter createAdapter() {
                return new NewDeviceAdapter(context);
            }
        });
        // Height is recalculated after every refresh, so the list grows with each joined device.
        ListViewUtil.fixListViewHeight(lvBaseList);
    }

    @Override
    public void getListAsync(int page) {
    }

    @Override
    public void initData() {
        super.initData();

        host = CacheUtil.getCurrentHostAddress();
        String cacheKey = "mainHostList";
        String val = CacheUtil.getCacheValue(cacheKey, false, true);
        // Without a current host or a cached host list no command can be addressed, so the page
        // closes at once.
        if (StringUtil.isEmpty(host, true) || StringUtil.isEmpty(val, true)) {
            showShortToast("获取主机地址或主机列表失败");
            finish();
            return;
        }
        JSONArray res = JSONArray.parseArray(val);
        JSONObject item;
        // Takes the manufacturer of the first entry whose "address" equals the host; if none
        // matches, manufacturer stays null and is sent that way.
        for (int i = 0; i < res.size(); i++) {
            item = res.getJSONObject(i);
            if (host.equals(item.getString("address"))) {
                manufacturer = item.getString("manufacturer");
                break;
            }
        }
        msg = new HashMap();
        msg.put("id", host);
    }


    @Override
    public void initEvent() {
        ivMainZigBee.setOnClickListener(this);
        tvMainZigBeeConfig.setOnClickListener(this);
        tvMainHostCheck.setOnClickListener(this);
        gifMainZigBee.setOnClickListener(this);
        // Registered on the shared default handler, so it has to be removed again; onDragBottom
        // and onDestroy both do this.
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gif_main_zigBee:
                // The GIF and the static icon act as one toggle: tapping the GIF sends "denyJoin"
                // and tapping the icon sends "allowJoin". Which one is visible changes only when a
                // "host" message arrives.
                WebSocketUtils.defaultWebSocketSend(context, msg, "denyJoin", manufacturer);
                break;
            case R.id.iv_main_zipBee:
                WebSocketUtils.defaultWebSocketSend(context, msg, "allowJoin", manufacturer);
                break;
            case R.id.tv_main_host_check:
                toActivity(DeviceAllActivity.createIntent(context));
                // false is passed so onDragBottom takes its full exit path, closing pairing before
                // the page ends.
                onDragBottom(false);
                break;
            case R.id.tv_main_zigBee_config:
                onDragBottom(false);
                break;
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored and the page stays open.
        if(rightToLeft){
            return;
        }
        // Pairing is closed on the host before leaving, and the listener is then removed so no
        // further joins are counted.
        WebSocketUtils.defaultWebSocketSend(context, msg, "denyJoin", manufacturer);
        WebSocketHandler.getDefault().removeListener(socketListener);

        //如果有扫描到子设备就刷新数据
        if(isNewDevice){
            // Local broadcast asking the main fragment's receiver to handle "addDevice" under the
            // "INTENT_ITEMS_TO_DO" extra.
            Intent intent = new Intent("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
            intent.putExtra("INTENT_ITEMS_TO_DO","addDevice");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        finish();

    }

    @Override
    protected void onDestroy() {
        // Covers a teardown that did not pass through onDragBottom.
        WebSocketHandler.getDefault().removeListener(socketListener);
        socketListener = null;
        super.onDestroy();
    }

    private SocketListener socketListener = new YNDeviceSocketListener() {
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String text, T data) {
            JSONObject res = JSONObject.parseObject(text);
            String dataType = null;
            // DataType stays null when absent, so none of the branches below match and the message
            // is ignored.
            if (res.containsKey("DataType")) {
                dataType = (String) res.get("DataType");
            }

            if ("host".equalsIgnoreCase(dataType)) {
                // Each "host" message flips which of the two views is shown, whatever its content.
                if (ivMainZigBee.getVisibility() == View.VISIBLE) {
                    ivMainZigBee.setVisibility(View.GONE);
                    gifMainZigBee.setVisibility(View.VISIBLE);
                } else {
                    ivMainZigBee.setVisibility(View.VISIBLE);
                    gifMainZigBee.setVisibility(View.GONE);
                }
            }

            if ("error".equalsIgnoreCase(dataType)) {            //错误提示
                int code = res.getIntValue("code");
                // Only code -1 shows the server text; other error codes fall through and are
                // ignored.
                if (-1 == code) {
                    String err = res.getString("msg");
                    showShortToast(err);
                    return;
                }
            }

            if ("device_join".equalsIgnoreCase(dataType)) {
                // The first joined device replaces the tips text with the link to the device list.
                if(tvMainHostCheck.getVisibility()==View.GONE){
                    tvMainHostCheck.setVisibility(View.VISIBLE);
                    tvMainZigBeeTips.setVisibility(View.GONE);
                }
                JSONObject json = res.getJSONObject("Data");
                NewDevice newDevice = new NewDevice();
                newDevice.setDeviceName(json.getString("DeviceName"));
                newDevice.setDeviceType(json.getInteger("DeviceType"));
                newDeviceList.add(newDevice);
                // The counter shows the running total, so after the third join it reads
                // "已扫描设备(3)".
                tvFindDeviceCntText.setText("已扫描设备("+newDeviceList.size()+")");
                setList(newDeviceList);
                isNewDevice = true;
                return;
            }

        }
    };
}
