/*
 * Builds or edits one device's set of learned remote buttons, each button name mapped to a code
 * that the device learns over the shared WebSocket connection. Names and codes live in the ordered
 * buttonMap, and setMap turns that map into the grid. Requests go out through WebSocketUtils, and
 * replies come back in socketListener.onMessage, which updates the map according to the reply's
 * method field. MainDeviceAsyncTask results arrive through handler, keyed by message code. A new
 * remoter (id -1) keeps every change local until Complete sends a save; an existing one loads its
 * buttons at start and pushes each change back, after which the list is fetched again.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.TransponderRemoterCodeAdapter;
import yoni.smarthome.model.TransponderRemoterCodeVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.ui.BottomMenuWindow;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * The grid shows one cell per learned button. A tap sends that button's code to the device, and a
 * long press opens a bottom menu whose result is handled in onActivityResult under request code
 * 17.
 */
@SuppressWarnings("unchecked")
public class TransponderRemoterDIYActivity extends BaseListActivity<TransponderRemoterCodeVO, GridView, TransponderRemoterCodeAdapter> implements OnBottomDragListener, View.OnClickListener {
    /**
     * This overload puts no remoter id in the Intent, so initData falls back to -1 and the screen
     * starts a new remoter.
     */
    public static Intent createIntent(Context context, String id, String typeNumber, String manufacturer, int categoryId) {
        return new Intent(context, TransponderRemoterDIYActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", id)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", typeNumber)
                .putExtra("MAIN_DEVICE_DETAIL_MANUFACTURER", manufacturer)
                .putExtra("MAIN_DEVICE_DETAIL_CATEGORY_ID", categoryId);
    }

    /**
     * @param remoterId 编辑为遥控器id，添加则为-1
     */
    public static Intent createIntent(Context context, String id, String typeNumber, String manufacturer, int categoryId, int remoterId) {
        // Chains on the first overload, so an edit Intent carries the same four extras plus the
        // remoter id.
        return createIntent(context, id, typeNumber, manufacturer, categoryId)
                    .putExtra("MAIN_DEVICE_DETAIL_REMOTER_ID", remoterId);
    }

    // UI组件声明Start----------------------------------------------------------------------------------------------

    private TextView tvMainDeviceTransponderRemoterDiyNull;

    /**
     * Sends all learned buttons as one save; initView hides it when an existing remoter is being
     * edited.
     */
    private TextView tvMainDeviceTransponderRemoterDiyComplete;
    /**
     * Opens the naming dialog and starts learning a new button.
     */
    private TextView tvMainDeviceTransponderRemoterDiyAdd;

    /**
     * Shown while a learn or relearn request waits for the device's reply, and hidden again when
     * the study or restudy reply arrives.
     */
    private TextView tvMainDeviceTransponderRemoterDiyTips;

    // UI组件声明End----------------------------------------------------------------------------------------------

    // 数据类声明Start---------------------------------------------------------------------------------------------
    private MainDeviceAsyncTask task;

    /**
     * @param remoterId 遥控器id，-1表示新建
     */
    private int remoterId;

    /**
     * Only checked for presence in initData; -1 (missing) closes the screen.
     */
    private int categoryId;

    /**
     * @param deviceId     设备ID
     * @param deviceType   设备类型
     * @param manufacturer 生产商
     */
    private String deviceId, deviceType, manufacturer;

    /**
     * @param tempButtonName 临时的按钮名称，按键学习成功后交换至map
     * @param tempDeleteName 删除用
     */
    private String tempButtonName, tempDeleteName;
    /**
     * 按钮名称：按钮编码
     */
    private Map<String, String> buttonMap;

    /**
     * Shared payload for tap-to-send actions; initData seeds it with id and device_type, and
     * sendWebSocket overwrites remoter_id and action on each tap.
     */
    private Map data;


    /**
     * Field initializers have already created handler and socketListener by now, so initView can
     * hand handler to the task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yoni_main_device_transponder_remoter_diy_activity, this);
        // intent must be set before initData, which reads every extra from it.
        intent = getIntent();
        // initData runs before initView because initView needs remoterId and task.
        initData();
        // initEvent comes last because it attaches listeners to views that initView looks up.
        initView();
        initEvent();
    }

    @Override
    public void initView() {//必须调用
        super.initView();

        tvMainDeviceTransponderRemoterDiyNull = findView(R.id.tv_main_device_transponder_remoter_diy_null);
        tvMainDeviceTransponderRemoterDiyComplete = findView(R.id.tv_main_device_transponder_remoter_diy_complete);
        tvMainDeviceTransponderRemoterDiyAdd = findView(R.id.tv_main_device_transponder_remoter_diy_add);
        tvMainDeviceTransponderRemoterDiyTips = findView(R.id.tv_main_device_transponder_remoter_diy_tips);

        // For an existing remoter, the saved buttons are requested at once; the reply lands in
        // handler case 17, which fills buttonMap and the grid.
        if (remoterId != -1) {
            showProgressDialog("获取遥控器，请稍等");
            task.getRemoterCode(17, handler, String.valueOf(remoterId));
            tvMainDeviceTransponderRemoterDiyNull.setText("长按按钮查看更多操作");
            tvMainDeviceTransponderRemoterDiyComplete.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {//必须调用

        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        manufacturer = intent.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
        categoryId = intent.getIntExtra("MAIN_DEVICE_DETAIL_CATEGORY_ID", -1);
        remoterId = intent.getIntExtra("MAIN_DEVICE_DETAIL_REMOTER_ID", -1);
        // Any missing id, type, manufacturer or category closes the screen before the task, the
        // map or the payload is created.
        if (StringUtil.isEmpty(deviceId, true) || StringUtil.isEmpty(deviceType, true) || StringUtil.isEmpty(manufacturer, true) || categoryId == -1) {
            finish();
            return;
        }
        // An optional INTENT_TITLE replaces the layout's title.
        String title = intent.getStringExtra("INTENT_TITLE");
        if(StringUtil.isNotEmpty(title,true)){
            tvBaseTitle.setText(title);
        }

        task = MainDeviceAsyncTask.getInstance();

        // LinkedHashMap keeps buttons in insertion order, so the grid, the save payload and the
        // update payload all list them in the order they were added.
        buttonMap = new LinkedHashMap<>();

        data = new HashMap();
        data.put("id", deviceId);
        data.put("device_type", deviceType);
    }

    @Override
    public void initEvent() {//必须调用
        super.initEvent();
        tvMainDeviceTransponderRemoterDiyComplete.setOnClickListener(this);
        tvMainDeviceTransponderRemoterDiyAdd.setOnClickListener(this);
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    /**
     * Left empty on purpose: the list is filled only from buttonMap and the handler, never by
     * paging.
     */
    @Override
    public void getListAsync(int page) {
        // 不使用上拉下拉获取数据
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The button's VO is read from the tag on the item's code TextView, not from the adapter
        // position.
        TextView tv = view.findViewById(R.id.tv_main_device_transponder_remoter_code);
        //发送该按键的编码
        sendWebSocket((TransponderRemoterCodeVO) tv.getTag());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        TextView tv = view.findViewById(R.id.tv_main_device_transponder_remoter_code);
        TransponderRemoterCodeVO vo = (TransponderRemoterCodeVO) tv.getTag();
        // The bottom menu offers relearn (33), rename (34) and delete (35) and receives the
        // button's id as a string. Its result returns through request code 17.
        Intent intent = BottomMenuWindow.createIntent(context, new String[]{"重新学习", "修改名称", "删除"}, new int[]{33, 34, 35}, String.valueOf(vo.getId()));
        intent.putExtra("INTENT_ITEM_NAME", vo.getDesc());
        toActivity(intent, 17);
        return true;
    }

    /**
     * 发送已创建按键的编码
     *
     */
    private void sendWebSocket(TransponderRemoterCodeVO vo) {
        // An existing remoter is addressed by its numeric id; a new one uses the fixed "TUYA"
        // value instead.
        if(remoterId!=-1){
            data.put("remoter_id", remoterId);
        }else {
            data.put("remoter_id", "TUYA");
        }
        // action carries the tapped button's learned code; the device's "action" reply only shows
        // a toast.
        data.put("action", vo.getCode());
        WebSocketUtils.defaultWebSocketSend(context, data, "transponderStudyAction", manufacturer);
    }

    /**
     * Rebuilds the whole grid from buttonMap: each entry becomes a VO with desc = name and code =
     * code. The VO carries no id. The null check covers calls that arrive after onDestroy has
     * cleared the map.
     */
    private void setMap() {
        if (buttonMap == null) {
            return;
        }
        List<TransponderRemoterCodeVO> voList = new ArrayList<>();
        // An empty map still reaches setList with an empty list, so the grid is cleared while the
        // hint asks for a button.
        if (buttonMap.isEmpty()) {
            tvMainDeviceTransponderRemoterDiyNull.setText("请添加遥控器按钮");
        } else {
            for (String key : buttonMap.keySet()) {
                String value = buttonMap.get(key);
                TransponderRemoterCodeVO vo = new TransponderRemoterCodeVO();
                vo.setCode(value);
                vo.setDesc(key);
                voList.add(vo);
            }
        }
        setList(voList);
    }

    @Override
    public void setList(final List<TransponderRemoterCodeVO> list) {
        // Hands the base list activity a factory for the adapter and a refresh step that pushes
        // the new list into it.
        setList(new AdapterCallBack<TransponderRemoterCodeAdapter>() {

            @Override
            public void refreshAdapter() {
                ((TransponderRemoterCodeAdapter) adapter).refresh(list);
            }

            @Override
            public TransponderRemoterCodeAdapter createAdapter() {
                return new TransponderRemoterCodeAdapter(context);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Map map;
        switch (view.getId()) {
            case R.id.tv_main_device_transponder_remoter_diy_add:
                /** 创建一个按键
                 */
                new EditAlertDialog(context, null, null, "按钮名称", true, 0, (itemId, confirmed) -> {
                }, (itemId, confirmed, editText) -> {
                    String value = editText.getText().toString();
                    if (StringUtil.isEmpty(value, true)) {
                        return;
                    }
                    // A name whose learn is still pending already maps to "" (not null), so it
                    // also counts as taken. For example, adding "Power" twice before the reply
                    // gives the duplicate toast.
                    if (buttonMap.get(value) != null) {
                        showShortToast("按钮名称不能重复，请重新填写");
                        return;
                    }
                    // Only one learn can be pending: a second request overwrites tempButtonName,
                    // and the next study reply is stored under the latest name.
                    tempButtonName = value;
                    Map map2 = new HashMap();
                    map2.put("id", deviceId);
                    map2.put("device_type", deviceType);
                    WebSocketUtils.defaultWebSocketSend(context, map2, "transponderStudy", manufacturer);
                    // The name is reserved with an empty code right away, so it survives until the
                    // study reply fills in the code.
                    buttonMap.put(tempButtonName, "");
                    tvMainDeviceTransponderRemoterDiyTips.setVisibility(View.VISIBLE);
                }).show();
                break;
            case R.id.tv_main_device_transponder_remoter_diy_complete:
                /**
                 * 提交设置项
                 */
                map = new HashMap();
                map.put("id", deviceId);
                map.put("device_type", deviceType);
                // The codes list is put into the map before it is filled; both refer to the same
                // list, so the entries added below are sent.
                List<Map<String, String>> list = new ArrayList<>();
                map.put("codes", list);
                for (String key : buttonMap.keySet()) {
                    String value = buttonMap.get(key);
                    Map m = new HashMap();
                    m.put("name", key);
                    m.put("code", value);
                    list.add(m);
                }
                WebSocketUtils.defaultWebSocketSend(context, map, "transponderStudySave", manufacturer);
                // The dialog stays up until the "save" reply arrives, which finishes the screen
                // with RESULT_OK.
                showProgressDialog("正在提交，请稍等");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDragBottom(boolean rightOrBottom) {
        // Only a drag toward left or top closes the screen; right or bottom is ignored.
        if (rightOrBottom) {
            return;
        }
        WebSocketHandler.getDefault().removeListener(socketListener);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaching from the shared WebSocketHandler stops replies from reaching this screen after
        // it is gone.
        WebSocketHandler.getDefault().removeListener(socketListener);
        if (handler != null) {
            // Pending task results are dropped. Even so, handleMessage checks buttonMap for null
            // because it is cleared below.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        socketListener = null;
        if (buttonMap != null) {
            buttonMap.clear();
        }
        buttonMap = null;
        if (data != null) {
            data.clear();
        }
        data = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//对应startActivityForResult的回调
        // A cancelled menu or dialog does nothing; it only goes on for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // RESULT_NAME is the button's name. RESULT_DATA is the id sent to the menu: it is parsed
        // as an int for rename and sent as code_id for delete.
        String key = data.getStringExtra("RESULT_NAME");
        String code = data.getStringExtra("RESULT_DATA");

        switch (requestCode) {
            case 17:
                /** 确认相关操作
                 **/
                switch (data.getIntExtra("RESULT_ITEM_ID", -1)) {
                    case -1:
                        return;
                    case 33:
                        /**
                         * 重新学习
                         */
                        tempButtonName = key;
                        Map map = new HashMap();
                        map.put("id", deviceId);
                        map.put("device_type", deviceType);
                        if (remoterId != -1) {
                            // Only an existing remoter marks the request as a relearn; for a new
                            // one the request is the same as a first learn.
                            map.put("is_restudy", true);
                        }
                        WebSocketUtils.defaultWebSocketSend(context, map, "transponderStudy", manufacturer);
                        tvMainDeviceTransponderRemoterDiyTips.setVisibility(View.VISIBLE);
                        break;
                    case 34:
                        /** 修改名称
                         */
                        new EditAlertDialog(context, null, key, true, 0, (itemId, confirmed) -> {
                        }, (itemId, confirmed, editText) -> {
                            // An unconfirmed dialog leaves everything as it was.
                            if (confirmed) {
                                String newName = editText.getText().toString();
                                if (StringUtil.isEmpty(newName, true)) {
                                    dismissProgressDialog();
                                    return;
                                }
                                // Keeping the same name is allowed; only a clash with another
                                // button is refused.
                                if (!newName.equals(key) && buttonMap.containsKey(newName)) {
                                    showShortToast("按钮名称不能重复，请重新填写");
                                    return;
                                }
                                if (remoterId == -1) {
                                    // With an unsaved remoter the rename stays local only: an
                                    // order-preserving rebuild, and nothing is sent to the server.
                                    Map<String, String> map2 = new LinkedHashMap<>();
                                    for (String key2 : buttonMap.keySet()) {
                                        if (key2.equals(key)) {
                                            map2.put(newName, buttonMap.get(key2));
                                        } else {
                                            map2.put(key2, buttonMap.get(key2));
                                        }
                                    }
                                    if (!map2.isEmpty()) {
                                        buttonMap.clear();
                                        buttonMap.putAll(map2);
                                    }
                                    setMap();
                                    return;
                                }
                                showProgressDialog("数据正在提交");
                                // The result arrives as handler case 18, which fetches the list
                                // again on success.
                                task.modifyStudyCode(key, newName, Integer.parseInt(code), 18, handler);
                            }
                        }).show();
                        break;
                    case 35:
                        /** 删除
                         **/
                        if (remoterId != -1) {
                            Map map2 = new HashMap();
                            map2.put("id", deviceId);
                            map2.put("device_type", deviceType);
                            map2.put("code_id", code);
                            WebSocketUtils.defaultWebSocketSend(context, map2, "transponderStudyDelete", manufacturer);
                            tempDeleteName = key;
                            return;
                        }
                        // A new remoter has nothing stored remotely, so the button is removed
                        // locally and the grid is redrawn.
                        buttonMap.remove(key);
                        setMap();
                        break;
                    default:
                        return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 学习后更新远程按钮与编码的对应关系
     */
    private void updateStudyCode() {
        Map map = new HashMap();
        map.put("id", deviceId);
        map.put("device_type", deviceType);
        map.put("remoter_id", remoterId);
        List<Map<String, String>> list = new ArrayList<>();
        map.put("codes", list);
        for (String key : buttonMap.keySet()) {
            String value = buttonMap.get(key);
            Map m = new HashMap();
            m.put("name", key);
            m.put("code", value);
            list.add(m);
        }
        WebSocketUtils.defaultWebSocketSend(context, map, "transponderStudyUpdate", manufacturer);
    }

    // 接口管理类-------------------------------------------------
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy, buttonMap is null, so late results are ignored.
            if (buttonMap == null) {
                return;
            }

            switch (msg.what) {
                case 16:
                    String data = (String) msg.obj;
                    if (StringUtil.isNotEmpty(data, true)) {
                        showShortToast(data);
                    }
                    dismissProgressDialog();
                    break;
                case 18:
                    String[] remoterCodes = (String[]) msg.obj;
                    dismissProgressDialog();
                    // A rename result counts as a success only when it holds exactly two strings.
                    if (remoterCodes == null || remoterCodes.length != 2) {
                        return;
                    }
                    // The keys are fetched again with their ids, as after learning (case 17).
                    task.getRemoterCode(17, handler, String.valueOf(remoterId));
                    break;
                case 17:
                    String result = (String) msg.obj;
                    // msg.obj only needs to be non-empty; the buttons are parsed from the cache
                    // entry keyed by "sceneRemoterCode-" and the remoter id.
                    if (StringUtil.isEmpty(result, true)) {
                        return;
                    }
                    // The map is rebuilt from the fetched list, so local names and codes are
                    // replaced by the stored ones. The list goes to the grid as is and keeps the
                    // ids needed for rename and delete.
                    buttonMap.clear();
                    List<TransponderRemoterCodeVO> remoterCodeList = JSONArray.parseArray(CacheUtil.getCacheValue("sceneRemoterCode-" + remoterId, false, false), TransponderRemoterCodeVO.class);
                    for (int i = 0; i < remoterCodeList.size(); i++) {
                        TransponderRemoterCodeVO vo = remoterCodeList.get(i);
                        buttonMap.put(vo.getDesc(), vo.getCode());
                    }
                    setList(remoterCodeList);
                    dismissProgressDialog();
                    break;
                case 19:
                    result = (String) msg.obj;
                    // An empty result keeps the screen open; any other result closes it with
                    // RESULT_OK.
                    if (StringUtil.isEmpty(result, true)) {
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles device replies pushed over the shared WebSocket; each reply is matched to the
     * pending request by its method.
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            // Send failures only show a toast; buttonMap and the pending names are left as they
            // were.
            showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }

        @Override
        public <T> void onMessage(String message, T data) {
            JSONObject jo = JSONObject.parseObject(message);
            String type = jo.containsKey("DataType") ? (String) jo.get("DataType") : null;
            // Only messages whose DataType is "correct" and that carry a Data object are handled;
            // anything else is dropped silently.
            if ("correct".equals(type) && jo.containsKey("Data")) {
                JSONObject body = jo.getJSONObject("Data");
                if (body.containsKey("method")) {
                    // Methods are compared case-insensitively, so "Study" and "study" both match.
                    if ("study".equalsIgnoreCase(body.getString("method"))) {
                        // method：study
                        buttonMap.put(tempButtonName, body.getString("code"));
                        setMap();
                        showShortToast(jo.getString("msg"));
                        // A new remoter only switches the hint to the long-press text; an existing
                        // one sends the new map to the server at once.
                        if (remoterId == -1) {
                            tvMainDeviceTransponderRemoterDiyNull.setText("长按按钮查看更多操作");
                        } else {
                            updateStudyCode();
                        }
                        tvMainDeviceTransponderRemoterDiyTips.setVisibility(View.GONE);
                    } else if ("restudy".equalsIgnoreCase(body.getString("method"))) {
                        // setMap is not called here; the grid is redrawn after the "update" reply,
                        // when the list is fetched again.
                        buttonMap.put(tempButtonName, body.getString("code"));
                        tvMainDeviceTransponderRemoterDiyTips.setVisibility(View.GONE);
                        showShortToast(jo.getString("msg"));
                        updateStudyCode();
                    } else if ("action".equalsIgnoreCase(body.getString("method"))) {
                        showShortToast(jo.getString("msg"));
                    } else if ("save".equalsIgnoreCase(body.getString("method"))) {
                        showShortToast(jo.getString("msg"));
                        // RESULT_OK tells the opening screen that the remoter was saved.
                        setResult(RESULT_OK);
                        finish();
                    } else if ("delete".equalsIgnoreCase(body.getString("method"))) {
                        // tempDeleteName is cleared after use, so a stray second "delete" reply
                        // removes nothing.
                        buttonMap.remove(tempDeleteName);
                        setMap();
                        tempDeleteName = null;
                        showShortToast(jo.getString("msg"));
                    } else if ("update".equalsIgnoreCase(body.getString("method"))) {
                        // The server has accepted the new map, so the list, with ids, is fetched
                        // again through handler case 17.
                        task.getRemoterCode(17, handler, String.valueOf(remoterId));
                    }
                }
            }
        }
    };
}
