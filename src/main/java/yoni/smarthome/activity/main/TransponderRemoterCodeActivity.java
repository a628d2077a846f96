/*
 * Presents an on-screen remote control, either to try the candidate remote codes of one brand and
 * category and save a match, or to drive a remote that is already saved. initData reads the intent
 * extras and finishes the activity if a required one is missing; initView then looks up only the
 * views of the chosen category and asks the task for the candidate remote indexes. Replies come
 * back to the handler by message code: 16 reports an error, 17 lists the candidates, 18 loads key
 * codes and binds them to fixed buttons or the grid, and 19 confirms a save. Every key press ends
 * in sendWebSocket, which builds a command map from the current remote and sends it through
 * WebSocketUtils. A remoterId of -1 marks matching mode; any other value marks a saved remote
 * whose air-conditioner state is kept in the cache between visits.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.TransponderRemoterCodeAdapter;
import yoni.smarthome.model.TransponderRemoterCodeVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.WebSocketUtils;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.StringUtil;

/**
 * 透传遥控器编码
 */
public class TransponderRemoterCodeActivity extends BaseListActivity<TransponderRemoterCodeVO, GridView, TransponderRemoterCodeAdapter> implements OnBottomDragListener, View.OnClickListener {

    private ScrollView svMainDeviceTransponderRemoterCodeArea;   //投影仪，机顶盒，电视，风扇遥控器区域
    private ScrollView svMainDeviceTransponderRemoterCodeAirArea;    //空调遥控器区域

    private TextView tvMainDeviceTransponderRemoterCodeTitle;    //标题
    private LinearLayout llMainDeviceTransponderRemoterCodeHead; //头部
    private LinearLayout llMainDeviceTransponderRemoterCodeBody; //身体
    private LinearLayout llMainDeviceTransponderRemoterCodeWind;

    private TextView tvMainDeviceTransponderRemoterCodeAirTitle; //标题

    private TextView tvMainDeviceTransponderRemoterCodePower, tvMainDeviceTransponderRemoterCodePowerOn, tvMainDeviceTransponderRemoterCodePowerOff, tvMainDeviceTransponderRemoterCodeWindPower, tvMainDeviceTransponderRemoterCodeWindPowerOn, tvMainDeviceTransponderRemoterCodeWindPowerOff;    //电源，开，关

    private View vMainDeviceTransponderRemoterCodeChannelPlus, vMainDeviceTransponderRemoterCodeChannelMinus, vMainDeviceTransponderRemoterCodeVolumePlus, vMainDeviceTransponderRemoterCodeVolumeMinus;  //频道，音量加减

    private ImageButton ibMainDeviceTransponderRemoterCodeUp, ibMainDeviceTransponderRemoterCodeLeft, ibMainDeviceTransponderRemoterCodeMiddle, ibMainDeviceTransponderRemoterCodeRight, ibMainDeviceTransponderRemoterCodeDown;   //上下左右中

    private ImageView ivMainDeviceTransponderRemoterCodeRedMinus, ivMainDeviceTransponderRemoterCodeRedPlus;    //降温，升温
    private TextView tvMainDeviceTransponderRemoterCodeTemperature;
    private TextView tvMainDeviceTransponderRemoterCodeMode, tvMainDeviceTransponderRemoterCodeModeWind, tvMainDeviceTransponderRemoterCodeWind, tvMainDeviceTransponderRemoterCodeMatch, tvMainDeviceTransponderRemoterCodeNext;   //模式，风力，匹配，下一个

    private TextView tvMainDeviceTransponderRemoterCodeNullTitle, tvMainDeviceTransponderRemoterCodeNull;    //没有遥控器码提示信息

    private Button btMainDeviceTransponderRemoterCodeSwitch;    //开关

    /**
     * Candidate remote indexes from the case 17 reply, in server order; it stays null until that
     * reply arrives, and the "next" click returns early while it is null.
     */
    private List<String> remoterIndexList;
    /**
     * remoterIndex is the candidate currently being tried; it goes into the code request, the
     * command map in matching mode and the save request.
     */
    private String deviceId, deviceType, categoryName, manufacturer, brandName, remoterIndex;
    /**
     * All three come from intent extras and default to -1; a remoterId of -1 means no saved remote
     * was passed, so the screen runs in matching mode.
     */
    private int categoryId, brandId, remoterId;
    /**
     * modeMap and windMap turn the numeric air-conditioner mode and wind values into labels and
     * exist only for category 5; remoterType maps a category id to the type string sent when
     * saving a match.
     */
    private Map<String, String> modeMap, windMap, remoterType;
    /**
     * Shared task from MainDeviceAsyncTask.getInstance(); each request is given this handler and a
     * message code that picks the handler branch for the reply.
     */
    private MainDeviceAsyncTask task;

    /**
     * Lowest and highest temperatures allowed, passed as the bound to setTemperature by the minus
     * and plus clicks.
     */
    private final int MIN = 16;
    private final int MAX = 30;

    /**
     * Air-conditioner state: mode runs 0 to 4 and wind 0 to 3, matching the keys of modeMap and
     * windMap, and power is 0 for off and 1 for on; sendWebSocket joins them with the shown
     * temperature into the command.
     */
    private int mode = 0;
    private int wind = 0;
    private int power = 0;
    /**
     * Receives the replies of the task requests; msg.obj holds the reply text, and msg.what is the
     * code passed with the request, so 17 comes from showRemoterIndex, 18 from getRemoterCode and
     * 19 from addTransponderRemoter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:  //错误信息
                    String errorData = (String) msg.obj;
                    // A blank error text shows no toast, but the progress dialog is dismissed
                    // either way.
                    if (StringUtil.isNotEmpty(errorData, true)) {
                        showShortToast(errorData);
                    }
                    dismissProgressDialog();
                    break;
                case 17: //显示遥控器列表
                    String remoterData = (String) msg.obj;
                    if (StringUtil.isEmpty(remoterData, true)) {
                        return;
                    }
                    // The reply is expected to be a JSON array of objects with a "remoteIndex"
                    // string.
                    JSONArray addArray = JSONArray.parseArray(remoterData);
                    if (addArray != null && !addArray.isEmpty()) {
                        // The list is rebuilt on each reply, so a later reply replaces the
                        // candidates instead of adding to them.
                        remoterIndexList = new ArrayList<>();
                        // The counter starts at the first candidate; with 4 candidates it reads
                        // "1/4换一个", and the "next" click advances the number shown.
                        tvMainDeviceTransponderRemoterCodeNext.setText("1/" + addArray.size() + "换一个");
                        for (int i = 0; i < addArray.size(); i++) {
                            JSONObject addResult = addArray.getJSONObject(i);
                            remoterIndexList.add(addResult.getString("remoteIndex"));
                        }
                        // The first candidate becomes the current one, so the first codes fetched
                        // belong to it.
                        JSONObject addResult = addArray.getJSONObject(0);
                        remoterIndex = addResult.getString("remoteIndex");
                        String firmID;
                        if (remoterId != -1) {
                            firmID = String.valueOf(remoterId);
                        } else {
                            // A saved remoter is fetched by its remoter id. A remoter being matched
                            // is fetched as "category-brand-index", for example category 2, brand
                            // 7 and index "a" give "2-7-a".
                            firmID = categoryId + "-" + brandId + "-" + remoterIndex;
                        }
                        // Only button categories fetch key codes; an air conditioner (category 5)
                        // needs none, since sendWebSocket builds its command from the mode, wind,
                        // power and temperature state.
                        if (categoryId == 1 || categoryId == 2 || categoryId == 3 || categoryId == 8) {
                            showProgressDialog("获取遥控器，请稍等");
                            task.getRemoterCode(18, handler, firmID);
                        }
                    } else {
                        // No candidates: the hint with brand and category name is shown and the
                        // remote area of the category is hidden, as there is nothing to press.
                        tvMainDeviceTransponderRemoterCodeNull.setVisibility(View.VISIBLE);
                        tvMainDeviceTransponderRemoterCodeNullTitle.setVisibility(View.VISIBLE);
                        tvMainDeviceTransponderRemoterCodeNullTitle.setText(brandName + categoryName);
                        if (categoryId == 1 || categoryId == 2 || categoryId == 3 || categoryId == 8) {
                            svMainDeviceTransponderRemoterCodeArea.setVisibility(View.GONE);
                        } else if (categoryId == 5) {
                            svMainDeviceTransponderRemoterCodeAirArea.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 18: //显示按钮
                    String codeData = (String) msg.obj;
                    // An empty reply leaves the screen unchanged.
                    if (StringUtil.isEmpty(codeData, true)) {
                        return;
                    }
                    // A saved remoter's codes are answered as "success" and kept in the cache.
                    if ("success".equals(codeData)) {
                        codeData = CacheUtil.getCacheValue("sceneRemoterCode-" + remoterId, false, false);
                    }
                    // Each item carries a key name and a code; the key name decides whether it is
                    // bound to a fixed button or kept for the grid.
                    List<TransponderRemoterCodeVO> list = JSONArray.parseArray(codeData, TransponderRemoterCodeVO.class);
                    // The loop walks this copy while removing bound items from list, so the
                    // removals never shift the positions being read; list ends up holding only the
                    // keys left for the grid.
                    List<TransponderRemoterCodeVO> transponderRemoterCodeVOList = new ArrayList<>(list.size());
                    transponderRemoterCodeVOList.addAll(list);
                    for (int i = 0; i < transponderRemoterCodeVOList.size(); i++) {
                        TransponderRemoterCodeVO transponderRemoterCodeVO = transponderRemoterCodeVOList.get(i);
                        // Key names are matched ignoring case, and a bound key keeps its item as
                        // the view tag, which onClick reads back to send its code.
                        if ("power".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            if (categoryId == 1 || categoryId == 2 || categoryId == 3) {
                                // "power" shows the single toggle and hides the separate on and
                                // off buttons; "power_on" and "power_off" show their own buttons
                                // and hide the toggle, so a list with both gives two buttons and
                                // no toggle.
                                tvMainDeviceTransponderRemoterCodePower.setTag(transponderRemoterCodeVO);
                                tvMainDeviceTransponderRemoterCodePower.setVisibility(View.VISIBLE);
                                tvMainDeviceTransponderRemoterCodePowerOn.setVisibility(View.GONE);
                                tvMainDeviceTransponderRemoterCodePowerOff.setVisibility(View.GONE);
                            } else if (categoryId == 8) {
                                tvMainDeviceTransponderRemoterCodeWindPower.setTag(transponderRemoterCodeVO);
                                tvMainDeviceTransponderRemoterCodeWindPower.setVisibility(View.VISIBLE);
                                tvMainDeviceTransponderRemoterCodeWindPowerOn.setVisibility(View.GONE);
                                tvMainDeviceTransponderRemoterCodeWindPowerOff.setVisibility(View.GONE);
                            }
                            // Power keys leave the grid even for categories other than 1, 2, 3 and
                            // 8, where no button takes them.
                            list.remove(transponderRemoterCodeVO);
                        } else if ("power_on".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            if (categoryId == 1 || categoryId == 2 || categoryId == 3) {
                                tvMainDeviceTransponderRemoterCodePowerOn.setTag(transponderRemoterCodeVO);
                                tvMainDeviceTransponderRemoterCodePowerOn.setVisibility(View.VISIBLE);
                                tvMainDeviceTransponderRemoterCodePower.setVisibility(View.GONE);
                            } else if (categoryId == 8) {
                                tvMainDeviceTransponderRemoterCodeWindPowerOn.setTag(transponderRemoterCodeVO);
                                tvMainDeviceTransponderRemoterCodeWindPowerOn.setVisibility(View.VISIBLE);
                                tvMainDeviceTransponderRemoterCodeWindPower.setVisibility(View.GONE);
                            }
                            list.remove(transponderRemoterCodeVO);
                        } else if ("power_off".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            if (categoryId == 1 || categoryId == 2 || categoryId == 3) {
                                tvMainDeviceTransponderRemoterCodePowerOff.setTag(transponderRemoterCodeVO);
                                tvMainDeviceTransponderRemoterCodePowerOff.setVisibility(View.VISIBLE);
                                tvMainDeviceTransponderRemoterCodePower.setVisibility(View.GONE);
                            } else if (categoryId == 8) {
                                tvMainDeviceTransponderRemoterCodeWindPowerOff.setTag(transponderRemoterCodeVO);
                                tvMainDeviceTransponderRemoterCodeWindPowerOff.setVisibility(View.VISIBLE);
                                tvMainDeviceTransponderRemoterCodeWindPower.setVisibility(View.GONE);
                            }
                            list.remove(transponderRemoterCodeVO);
                        } else if ("homepage".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())
                                || "menu".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())
                                || "back".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            //这些按键留在列表中显示
                        } else if (categoryId == 8) {
                            //风扇没有其它固定按钮，这些按键也留在列表中显示
                        } else if ("ok".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            // The fan branch above comes before these checks on purpose: for
                            // category 8, initView never looks up the ok, volume, channel and
                            // navigate views, so these fields are null and those keys must stay in
                            // the grid instead.
                            ibMainDeviceTransponderRemoterCodeMiddle.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("volume_up".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            vMainDeviceTransponderRemoterCodeVolumePlus.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("volume_down".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            vMainDeviceTransponderRemoterCodeVolumeMinus.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("channel_up".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            vMainDeviceTransponderRemoterCodeChannelPlus.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("channel_down".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            vMainDeviceTransponderRemoterCodeChannelMinus.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("navigate_up".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            ibMainDeviceTransponderRemoterCodeUp.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("navigate_down".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            ibMainDeviceTransponderRemoterCodeDown.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("navigate_left".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            ibMainDeviceTransponderRemoterCodeLeft.setTag(transponderRemoterCodeVO);
                            list.remove(transponderRemoterCodeVO);
                        } else if ("navigate_right".equalsIgnoreCase(transponderRemoterCodeVO.getKeyName())) {
                            ibMainDeviceTransponderRemoterCodeRight.setTag(transponderRemoterCodeVO);
                            // Key names not matched by any branch stay in list and so appear in
                            // the grid.
                            list.remove(transponderRemoterCodeVO);
                        }
                    }
                    // Only the copy is cleared; list, with the unbound keys, goes to the grid.
                    transponderRemoterCodeVOList.clear();
                    setList(list);
                    dismissProgressDialog();
                    break;
                case 19: //匹配遥控器
                    String deleteData = (String) msg.obj;
                    // An empty reply to the save request keeps the screen open; any other text
                    // counts as success.
                    if (StringUtil.isEmpty(deleteData, true)) {
                        return;
                    }
                    // RESULT_OK tells the calling screen a remote was saved before this one
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    /**
     * Opens the screen in matching mode: no remoter id extra is put, so initData reads -1.
     */
    public static Intent createIntent(Context context, String deviceId, String deviceNumber, String manufacturer, String categoryName, int categoryId, String brandName, int brandId) {
        return new Intent(context, TransponderRemoterCodeActivity.class).putExtra("MAIN_DEVICE_DETAIL_ID", deviceId)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", deviceNumber).putExtra("MAIN_DEVICE_DETAIL_MANUFACTURER", manufacturer).putExtra("MAIN_DEVICE_DETAIL_CATEGORY_NAME", categoryName)
                .putExtra("MAIN_DEVICE_DETAIL_CATEGORY_ID", categoryId).putExtra("MAIN_DEVICE_DETAIL_BRAND_NAME", brandName).putExtra("MAIN_DEVICE_DETAIL_BRAND_ID", brandId);
    }

    /**
     * Opens the screen for a saved remote; the extra remoterId switches off matching, hides the
     * match and next buttons and makes commands use the remoter id.
     */
    public static Intent createIntent(Context context, String deviceId, String deviceNumber, String manufacturer, String categoryName, int categoryId, String brandName, int brandId, int remoterId) {
        return createIntent(context, deviceId, deviceNumber, manufacturer, categoryName, categoryId, brandName, brandId)
                .putExtra("MAIN_DEVICE_DETAIL_REMOTER_ID", remoterId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yoni_main_device_transponder_remoter_code_activity, this);
        // initData reads this field, so it must be set before initData runs.
        intent = getIntent();
        initData();
        // initData finishes on a missing extra; returning here keeps initView from looking up
        // views and sending a request for an activity that is closing.
        if (isFinishing()) {
            return;
        }
        // initView must run before initEvent, because initEvent sets listeners on the views found
        // here, and after initData, which creates the task used at the end of initView.
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        // Only the views of the chosen category are looked up, so the others stay null; initEvent
        // and the case 18 branch use the same category checks to avoid touching them.
        tvMainDeviceTransponderRemoterCodeNullTitle = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_null_title);
        tvMainDeviceTransponderRemoterCodeNull = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_null);
        if (categoryId == 1 || categoryId == 2 || categoryId == 3 || categoryId == 8) {
            svMainDeviceTransponderRemoterCodeArea = (ScrollView) findView(R.id.sv_main_device_transponder_remoter_code_area);
            tvMainDeviceTransponderRemoterCodeTitle = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_title);
            llMainDeviceTransponderRemoterCodeHead = (LinearLayout) findView(R.id.ll_main_device_transponder_remoter_code_head);
            llMainDeviceTransponderRemoterCodeBody = (LinearLayout) findView(R.id.ll_main_device_transponder_remoter_code_body);
            // The fan (category 8) replaces the head and body layout with its own layout holding
            // only the three power buttons.
            if (categoryId == 8) {
                llMainDeviceTransponderRemoterCodeWind = (LinearLayout) findView(R.id.ll_main_device_transponder_remoter_code_wind);
                llMainDeviceTransponderRemoterCodeWind.setVisibility(View.VISIBLE);
                llMainDeviceTransponderRemoterCodeHead.setVisibility(View.GONE);
                llMainDeviceTransponderRemoterCodeBody.setVisibility(View.GONE);
                tvMainDeviceTransponderRemoterCodeWindPowerOn = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_wind_power_on);
                tvMainDeviceTransponderRemoterCodeWindPower = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_wind_power);
                tvMainDeviceTransponderRemoterCodeWindPowerOff = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_wind_power_off);
            } else {
                tvMainDeviceTransponderRemoterCodePowerOn = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_power_on);
                tvMainDeviceTransponderRemoterCodePower = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_power);
                tvMainDeviceTransponderRemoterCodePowerOff = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_power_off);
                vMainDeviceTransponderRemoterCodeChannelPlus = findView(R.id.v_main_device_transponder_remoter_code_channel_plus);
                vMainDeviceTransponderRemoterCodeChannelMinus = findView(R.id.v_main_device_transponder_remoter_code_channel_minus);
                ibMainDeviceTransponderRemoterCodeUp = (ImageButton) findView(R.id.ib_main_device_transponder_remoter_code_up);
                ibMainDeviceTransponderRemoterCodeLeft = (ImageButton) findView(R.id.ib_main_device_transponder_remoter_code_left);
                ibMainDeviceTransponderRemoterCodeMiddle = (ImageButton) findView(R.id.ib_main_device_transponder_remoter_code_middle);
                ibMainDeviceTransponderRemoterCodeRight = (ImageButton) findView(R.id.ib_main_device_transponder_remoter_code_right);
                ibMainDeviceTransponderRemoterCodeDown = (ImageButton) findView(R.id.ib_main_device_transponder_remoter_code_down);
                vMainDeviceTransponderRemoterCodeVolumePlus = findView(R.id.v_main_device_transponder_remoter_code_volume_plus);
                vMainDeviceTransponderRemoterCodeVolumeMinus = findView(R.id.v_main_device_transponder_remoter_code_volume_minus);
            }
            // The title joins brand and category name, for example brand "X" and category "TV"
            // give "XTV".
            tvMainDeviceTransponderRemoterCodeTitle.setText(brandName + categoryName);
        } else if (categoryId == 5) {
            // The air-conditioner area is made visible here and is hidden again by case 17 if no
            // candidate exists.
            svMainDeviceTransponderRemoterCodeAirArea = (ScrollView) findView(R.id.sv_main_device_transponder_remoter_code_air_area);
            svMainDeviceTransponderRemoterCodeAirArea.setVisibility(View.VISIBLE);
            tvMainDeviceTransponderRemoterCodeAirTitle = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_air_title);
            ivMainDeviceTransponderRemoterCodeRedMinus = (ImageView) findView(R.id.iv_main_device_transponder_remoter_code_red_minus);
            tvMainDeviceTransponderRemoterCodeTemperature = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_temperature);
            ivMainDeviceTransponderRemoterCodeRedPlus = (ImageView) findView(R.id.iv_main_device_transponder_remoter_code_red_plus);
            tvMainDeviceTransponderRemoterCodeModeWind = (TextView) findView(R.id.iv_main_device_transponder_remoter_code_mode_wind);
            tvMainDeviceTransponderRemoterCodeMode = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_mode);
            tvMainDeviceTransponderRemoterCodeWind = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_wind);
            btMainDeviceTransponderRemoterCodeSwitch = (Button) findView(R.id.bt_main_device_transponder_remoter_code_switch);
            tvMainDeviceTransponderRemoterCodeAirTitle.setText(brandName + categoryName);
            // State is only restored for a saved remote; in matching mode the labels stay as in
            // the layout and mode, wind and power stay 0.
            if (remoterId != -1) {
                // Read back the JSON that sendWebSocket stores for this remoter id, with string
                // values for power, mode, temp and wind.
                String airValue = CacheUtil.getCacheValue("mainRemoterAirConditioning" + remoterId, false, false);
                if (StringUtil.isNotEmpty(airValue, true)) {
                    JSONObject airJsonObject = JSONObject.parseObject(airValue);
                    // Each key is applied only if present, so a partial cache entry keeps the
                    // layout values for the rest.
                    if (airJsonObject.containsKey("power")) {
                        if ("1".equals(airJsonObject.getString("power"))) {
                            power = 1;
                            Drawable drawable = getDrawable(R.drawable.btn_shape_red_round);
                            btMainDeviceTransponderRemoterCodeSwitch.setBackground(drawable);
                        } else {
                            power = 0;
                            Drawable drawable = getDrawable(R.drawable.btn_shape_gray_round);
                            btMainDeviceTransponderRemoterCodeSwitch.setBackground(drawable);
                        }
                    }
                    if (airJsonObject.containsKey("mode")) {
                        // The mode and wind label reads "mode/wind"; splitting on "/" and
                        // replacing one half keeps the other, so "制冷/自动风" with cached mode "1"
                        // becomes "制热/自动风". This relies on the label already holding one "/".
                        String[] str = tvMainDeviceTransponderRemoterCodeModeWind.getText().toString().split("\\/");
                        tvMainDeviceTransponderRemoterCodeModeWind.setText(modeMap.get(airJsonObject.getString("mode")) + "/" + str[1]);
                        // The numeric value is kept as well, since onClick cycles from it and
                        // sendWebSocket sends it.
                        mode = Integer.parseInt(airJsonObject.getString("mode"));
                    }
                    if (airJsonObject.containsKey("temp")) {
                        tvMainDeviceTransponderRemoterCodeTemperature.setText(airJsonObject.getString("temp"));
                    }
                    if (airJsonObject.containsKey("wind")) {
                        String[] str = tvMainDeviceTransponderRemoterCodeModeWind.getText().toString().split("\\/");
                        tvMainDeviceTransponderRemoterCodeModeWind.setText(str[0] + "/" + windMap.get(airJsonObject.getString("wind")));
                        wind = Integer.parseInt(airJsonObject.getString("wind"));
                    }
                } else {
                    // No cache entry yet: start from off, cooling, auto wind and 25 degrees, the
                    // same values a first command would then store.
                    power = 0;
                    Drawable drawable = getDrawable(R.drawable.btn_shape_gray_round);
                    btMainDeviceTransponderRemoterCodeSwitch.setBackground(drawable);
                    tvMainDeviceTransponderRemoterCodeModeWind.setText(modeMap.get("0") + "/" + windMap.get("0"));
                    mode = 0;
                    tvMainDeviceTransponderRemoterCodeTemperature.setText("25");
                    wind = 0;
                }
            }
        }
        // Both controls exist in every category; initEvent either hides them for a saved remote or
        // sets their listeners.
        tvMainDeviceTransponderRemoterCodeMatch = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_match);
        tvMainDeviceTransponderRemoterCodeNext = (TextView) findView(R.id.tv_main_device_transponder_remoter_code_next);
        // Fetch the candidate indexes for this category and brand; the reply reaches case 17,
        // which then requests the key codes. This runs for a saved remote too.
        task.showRemoterIndex(categoryId, brandId, 17, handler);
    }

    @Override
    public void initData() {
        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        manufacturer = intent.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
        categoryName = intent.getStringExtra("MAIN_DEVICE_DETAIL_CATEGORY_NAME");
        categoryId = intent.getIntExtra("MAIN_DEVICE_DETAIL_CATEGORY_ID", -1);
        brandName = intent.getStringExtra("MAIN_DEVICE_DETAIL_BRAND_NAME");
        brandId = intent.getIntExtra("MAIN_DEVICE_DETAIL_BRAND_ID", -1);
        remoterId = intent.getIntExtra("MAIN_DEVICE_DETAIL_REMOTER_ID", -1);
        // All extras except the remoter id and title are required; a blank string or a -1 id
        // closes the screen before any view or request is made.
        if (StringUtil.isEmpty(deviceId, true) || StringUtil.isEmpty(deviceType, true) || StringUtil.isEmpty(categoryName, true) || StringUtil.isEmpty(manufacturer, true) || categoryId == -1 || StringUtil.isEmpty(brandName, true) || brandId == -1) {
            finish();
            return;
        }
        // The mode and wind maps are only built for air conditioners, which are the only category
        // whose views use them.
        if (categoryId == 5) {
            modeMap = new HashMap<>();
            modeMap.put("0", "制冷");
            modeMap.put("1", "制热");
            modeMap.put("2", "自动");
            modeMap.put("3", "送风");
            modeMap.put("4", "除湿");
            windMap = new HashMap<>();
            windMap.put("0", "自动风");
            windMap.put("1", "低速风");
            windMap.put("2", "中等风");
            windMap.put("3", "高速风");
        }
        // Category ids as strings map to the type sent when saving, for example category 2 sends
        // "TV"; a category not listed gives null.
        remoterType = new HashMap<>();
        remoterType.put("1", "topBox");
        remoterType.put("2", "TV");
        remoterType.put("3", "projector");
        remoterType.put("5", "airCondition");
        remoterType.put("8", "wind");
        // An optional title extra overrides the base title.
        String title = intent.getStringExtra("INTENT_TITLE");
        if (StringUtil.isNotEmpty(title, true)) {
            tvBaseTitle.setText(title);
        }
        task = MainDeviceAsyncTask.getInstance();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Listeners go only to views initView looked up for this category, so no null view is
        // touched.
        if (categoryId == 1 || categoryId == 2 || categoryId == 3 || categoryId == 8) {
            if (categoryId == 8) {
                tvMainDeviceTransponderRemoterCodeWindPowerOn.setOnClickListener(this);
                tvMainDeviceTransponderRemoterCodeWindPower.setOnClickListener(this);
                tvMainDeviceTransponderRemoterCodeWindPowerOff.setOnClickListener(this);
            } else {
                tvMainDeviceTransponderRemoterCodePowerOn.setOnClickListener(this);
                tvMainDeviceTransponderRemoterCodePower.setOnClickListener(this);
                tvMainDeviceTransponderRemoterCodePowerOff.setOnClickListener(this);
                vMainDeviceTransponderRemoterCodeChannelPlus.setOnClickListener(this);
                vMainDeviceTransponderRemoterCodeChannelMinus.setOnClickListener(this);
                ibMainDeviceTransponderRemoterCodeUp.setOnClickListener(this);
                ibMainDeviceTransponderRemoterCodeLeft.setOnClickListener(this);
                ibMainDeviceTransponderRemoterCodeMiddle.setOnClickListener(this);
                ibMainDeviceTransponderRemoterCodeRight.setOnClickListener(this);
                ibMainDeviceTransponderRemoterCodeDown.setOnClickListener(this);
                vMainDeviceTransponderRemoterCodeVolumePlus.setOnClickListener(this);
                vMainDeviceTransponderRemoterCodeVolumeMinus.setOnClickListener(this);
            }
        } else if (categoryId == 5) {
            ivMainDeviceTransponderRemoterCodeRedMinus.setOnClickListener(this);
            tvMainDeviceTransponderRemoterCodeTemperature.setOnClickListener(this);
            ivMainDeviceTransponderRemoterCodeRedPlus.setOnClickListener(this);
            tvMainDeviceTransponderRemoterCodeMode.setOnClickListener(this);
            tvMainDeviceTransponderRemoterCodeWind.setOnClickListener(this);
            btMainDeviceTransponderRemoterCodeSwitch.setOnClickListener(this);
        }
        // A saved remote needs no matching, so the match and next buttons are hidden and get no
        // listener.
        if (remoterId != -1) {
            tvMainDeviceTransponderRemoterCodeMatch.setVisibility(View.GONE);
            tvMainDeviceTransponderRemoterCodeNext.setVisibility(View.GONE);
        } else {
            tvMainDeviceTransponderRemoterCodeMatch.setOnClickListener(this);
            tvMainDeviceTransponderRemoterCodeNext.setOnClickListener(this);
        }
    }

    /**
     * Moves the shown temperature one step toward type, which is the bound: MIN when lowering, MAX
     * when raising. At 29 raising gives 30; at 30 the equal check returns at once, so 30 is never
     * passed, and likewise 16 when lowering.
     */
    private void setTemperature(boolean isAdd, int type) {
        String temperature = tvMainDeviceTransponderRemoterCodeTemperature.getText().toString();
        boolean MaxMin = String.valueOf(type).equals(temperature);
        if (MaxMin) return;
        int integer = Integer.parseInt(temperature);
        if (isAdd) {
            // A shown value already past the bound is left as it is.
            if (integer >= type) return;
            ++integer;
        } else {
            if (integer <= type) return;
            --integer;
        }
        tvMainDeviceTransponderRemoterCodeTemperature.setText(String.valueOf(integer));
    }

    /**
     * Nothing to load by page; the grid is filled from the case 18 reply through setList.
     */
    @Override
    public void getListAsync(int page) {

    }

    /**
     * Each grid item holds its key in the tag of its text view, and that key's code is sent at
     * once.
     */
    @Override
    public void onItemClick(AdapterView<?> recyclerView, View v, int position, long id) {
        TextView textView = v.findViewById(R.id.tv_main_device_transponder_remoter_code);
        TransponderRemoterCodeVO transponderRemoterCodeVO = (TransponderRemoterCodeVO) textView.getTag();
        sendWebSocket(transponderRemoterCodeVO);
    }

    /**
     * Builds and sends one command. Matching mode names the candidate by category, brand and index
     * and uses the "transponderTest" target; a saved remote is named by its remoter id and uses
     * "transponderAction". Device id and type are added in both cases.
     */
    private void sendWebSocket(TransponderRemoterCodeVO transponderRemoterCodeVO) {
        Map<String, Object> sendMap;
        String file;
        if (remoterId == -1) {
            sendMap = new HashMap<>();
            sendMap.put("category_id", categoryId);
            sendMap.put("brand_id", brandId);
            sendMap.put("remote_index", remoterIndex);
            file = "transponderTest";
        } else {
            sendMap = new HashMap<>();
            sendMap.put("remoter_id", remoterId);
            file = "transponderAction";
        }
        sendMap.put("id", deviceId);
        sendMap.put("device_type", deviceType);
        // Button categories send the code of the pressed key, so the item must not be null here.
        if (categoryId == 1 || categoryId == 2 || categoryId == 3 || categoryId == 8) {
            sendMap.put("action", transponderRemoterCodeVO.getCode());
        } else if (categoryId == 5) {
            // Air conditioners ignore the item and send the whole state as
            // power_mode_temperature_wind, for example on, cooling, 26 degrees and medium wind
            // give "1_0_26_2".
            String send = power + "_" + mode + "_" + tvMainDeviceTransponderRemoterCodeTemperature.getText() + "_" + wind;
            // Only a saved remote keeps its state, under the key initView reads back, so the
            // screen opens with the last command sent.
            if (remoterId != -1) {
                String airValue = "{\"power\":\"" + power + "\", \"mode\":\"" + mode + "\", \"temp\":\"" + tvMainDeviceTransponderRemoterCodeTemperature.getText() + "\", \"wind\":\"" + wind + "\" }";
                CacheUtil.saveCacheValue("mainRemoterAirConditioning" + remoterId, airValue, false, false);
            }
            sendMap.put("action", send);
        }
        // The manufacturer from the intent goes with every command.
        WebSocketUtils.defaultWebSocketSend(context, sendMap, file, manufacturer);
    }

    /**
     * Feeds the base list screen an adapter callback: createAdapter builds the grid adapter, and
     * refreshAdapter hands it the given key list.
     */
    @Override
    public void setList(List list) {
        setList(new AdapterCallBack<TransponderRemoterCodeAdapter>() {
            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }

            @Override
            public TransponderRemoterCodeAdapter createAdapter() {
                return new TransponderRemoterCodeAdapter(context);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String remoterTypeString;
        switch (v.getId()) {
            // Each temperature press sends the full state even when the bound stopped the change.
            case R.id.iv_main_device_transponder_remoter_code_red_minus:
                setTemperature(false, MIN);
                sendWebSocket(null);
                break;
            case R.id.iv_main_device_transponder_remoter_code_red_plus:
                setTemperature(true, MAX);
                sendWebSocket(null);
                break;
            case R.id.bt_main_device_transponder_remoter_code_switch:
                // Toggles power between 0 and 1 and shows it by button color, red for on and gray
                // for off.
                if (power == 0) {  //off->on
                    power = 1;
                    Drawable drawable = getDrawable(R.drawable.btn_shape_red_round);
                    btMainDeviceTransponderRemoterCodeSwitch.setBackground(drawable);
                } else if (power == 1) {     //on->off
                    power = 0;
                    Drawable drawable = getDrawable(R.drawable.btn_shape_gray_round);
                    btMainDeviceTransponderRemoterCodeSwitch.setBackground(drawable);
                }
                sendWebSocket(null);
                break;
            case R.id.tv_main_device_transponder_remoter_code_wind:
                // Wind steps 0, 1, 2, 3 and then back to 0; the label keeps its mode half and
                // takes the new wind label.
                if (wind + 1 > 4) {
                    wind = 0;
                } else if (wind + 1 == 4) {
                    wind = 0;
                } else {
                    wind = wind + 1;
                }
                String[] wind_str = tvMainDeviceTransponderRemoterCodeModeWind.getText().toString().split("\\/");
                tvMainDeviceTransponderRemoterCodeModeWind.setText(wind_str[0] + "/" + windMap.get(String.valueOf(wind)));
                sendWebSocket(null);
                break;
            case R.id.tv_main_device_transponder_remoter_code_mode:
                // Mode steps 0 to 4 and then back to 0, with the label's wind half kept.
                if (mode + 1 > 5) {
                    mode = 0;
                } else if (mode + 1 == 5) {
                    mode = 0;
                } else {
                    mode = mode + 1;
                }
                String str = modeMap.get(String.valueOf(mode));
                String[] str_str = tvMainDeviceTransponderRemoterCodeModeWind.getText().toString().split("\\/");
                tvMainDeviceTransponderRemoterCodeModeWind.setText(str + "/" + str_str[1]);
                sendWebSocket(null);
                break;
            case R.id.tv_main_device_transponder_remoter_code_match:
                // The category picks the remote type string saved with the match.
                remoterTypeString = remoterType.get(String.valueOf(categoryId));
                // Saves the current candidate; deviceId must hold a decimal integer here. The
                // reply reaches case 19, which closes the screen.
                task.addTransponderRemoter(Integer.parseInt(deviceId), deviceType, categoryId, categoryName, String.valueOf(brandId), brandName, remoterIndex, remoterTypeString, 19, handler);
                break;
            case R.id.tv_main_device_transponder_remoter_code_next:
                // No candidate list has arrived yet, so there is nothing to switch to.
                if (remoterIndexList == null) {
                    return;
                }
                // Advance past the current candidate and wrap to the first: with 3 candidates,
                // from the third the index becomes 0 and the label "1/3换一个". A single candidate
                // returns without a new request.
                int index = remoterIndexList.indexOf(remoterIndex);
                index++;
                if (index >= remoterIndexList.size()) {
                    if (remoterIndexList.size() == 1) {
                        return;
                    }
                    index = 0;
                }
                tvMainDeviceTransponderRemoterCodeNext.setText((index + 1) + "/" + remoterIndexList.size() + "换一个");
                remoterIndex = remoterIndexList.get(index);
                // Button categories fetch the new candidate's key codes into case 18; for an air
                // conditioner only remoterIndex changes, and the next command uses it.
                if (categoryId == 1 || categoryId == 2 || categoryId == 3 || categoryId == 8) {
                    task.getRemoterCode(18, handler, categoryId + "-" + brandId + "-" + remoterIndex);
                }
                break;
            case R.id.ib_main_device_transponder_remoter_code_up:
                // Each fixed button sends the key item that case 18 stored as its tag.
                sendWebSocket((TransponderRemoterCodeVO) ibMainDeviceTransponderRemoterCodeUp.getTag());
                break;
            case R.id.ib_main_device_transponder_remoter_code_left:
                sendWebSocket((TransponderRemoterCodeVO) ibMainDeviceTransponderRemoterCodeLeft.getTag());
                break;
            case R.id.ib_main_device_transponder_remoter_code_down:
                sendWebSocket((TransponderRemoterCodeVO) ibMainDeviceTransponderRemoterCodeDown.getTag());
                break;
            case R.id.ib_main_device_transponder_remoter_code_middle:
                sendWebSocket((TransponderRemoterCodeVO) ibMainDeviceTransponderRemoterCodeMiddle.getTag());
                break;
            case R.id.ib_main_device_transponder_remoter_code_right:
                sendWebSocket((TransponderRemoterCodeVO) ibMainDeviceTransponderRemoterCodeRight.getTag());
                break;
            case R.id.v_main_device_transponder_remoter_code_volume_plus:
                sendWebSocket((TransponderRemoterCodeVO) vMainDeviceTransponderRemoterCodeVolumePlus.getTag());
                break;
            case R.id.v_main_device_transponder_remoter_code_volume_minus:
                sendWebSocket((TransponderRemoterCodeVO) vMainDeviceTransponderRemoterCodeVolumeMinus.getTag());
                break;
            case R.id.v_main_device_transponder_remoter_code_channel_plus:
                sendWebSocket((TransponderRemoterCodeVO) vMainDeviceTransponderRemoterCodeChannelPlus.getTag());
                break;
            case R.id.v_main_device_transponder_remoter_code_channel_minus:
                sendWebSocket((TransponderRemoterCodeVO) vMainDeviceTransponderRemoterCodeChannelMinus.getTag());
                break;
            case R.id.tv_main_device_transponder_remoter_code_power_on:
                sendWebSocket((TransponderRemoterCodeVO) tvMainDeviceTransponderRemoterCodePowerOn.getTag());
                break;
            case R.id.tv_main_device_transponder_remoter_code_power:
                sendWebSocket((TransponderRemoterCodeVO) tvMainDeviceTransponderRemoterCodePower.getTag());
                break;
            case R.id.tv_main_device_transponder_remoter_code_power_off:
                sendWebSocket((TransponderRemoterCodeVO) tvMainDeviceTransponderRemoterCodePowerOff.getTag());
                break;
            case R.id.tv_main_device_transponder_remoter_code_wind_power_on:
                sendWebSocket((TransponderRemoterCodeVO) tvMainDeviceTransponderRemoterCodeWindPowerOn.getTag());
                break;
            case R.id.tv_main_device_transponder_remoter_code_wind_power:
                sendWebSocket((TransponderRemoterCodeVO) tvMainDeviceTransponderRemoterCodeWindPower.getTag());
                break;
            case R.id.tv_main_device_transponder_remoter_code_wind_power_off:
                sendWebSocket((TransponderRemoterCodeVO) tvMainDeviceTransponderRemoterCodeWindPowerOff.getTag());
                break;
        }
    }

    /**
     * A drag from left to right at the bottom closes the screen; the other direction does nothing.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (!rightToLeft) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps a reply queued before destruction from reaching the
        // handler branches after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        // The maps exist only for some categories, hence the null checks before clearing.
        if (modeMap != null) {
            modeMap.clear();
        }
        modeMap = null;
        if (windMap != null) {
            windMap.clear();
        }
        windMap = null;
        if (remoterType != null) {
            remoterType.clear();
        }
        remoterType = null;
        super.onDestroy();
    }
}
