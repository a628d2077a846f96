/*
 * Runs the home screen: frequently used rooms in a swiping banner, frequently used devices in a
 * grid, the current gateway name and a weather line built from the device's location. initData
 * asks the shared room and device task singletons to load data, and they post results back as
 * Message codes to roomHandler and deviceHandler, which fill the counters, the banner and the
 * grid. Tapping a title bar opens a bottom menu; the chosen item id returns through
 * onActivityResult and goes to roomMenuRequest or deviceMenuRequest. Local broadcasts from other
 * screens patch the shown lists in place, a location-provider receiver retries the weather lookup,
 * and a WebSocket listener pushes live device state into the grid. onDestroy removes the two
 * receivers and the socket listener registered in initData and initEvent.
 */
package yoni.smarthome.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.stx.xhb.xbanner.XBanner;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.AddFrequentlyDeviceActivity;
import yoni.smarthome.activity.main.AddFrequentlyRoomActivity;
import yoni.smarthome.activity.main.AddRoomActivity;
import yoni.smarthome.activity.main.DeviceAllActivity;
import yoni.smarthome.activity.main.FrequentlyDeviceSortActivity;
import yoni.smarthome.activity.main.NetworkConfiguratorActivity;
import yoni.smarthome.activity.main.RoomAllActivity;
import yoni.smarthome.activity.main.RoomDetailActivity;
import yoni.smarthome.activity.main.RoomManagementActivity;
import yoni.smarthome.activity.main.UpdateRoomActivity;
import yoni.smarthome.activity.main.ZigBeeFindDeviceActivity;
import yoni.smarthome.adapter.MainDeviceAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.interfaces.DeviceChangeHandle;
import yoni.smarthome.interfaces.RoomChangeHandle;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.model.MainRoomVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.task.MainRoomAsyncTask;
import yoni.smarthome.ui.BottomMenuWindow;
import yoni.smarthome.ui.HostSelectWindow;
import yoni.smarthome.ui.RoomItemWindow;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.DeviceItemUtils;
import yoni.smarthome.util.DeviceWebSocketUtils;
import yoni.smarthome.util.Dictionary;
import yoni.smarthome.util.GPSUtils;
import yoni.smarthome.util.GlideUtils;
import yoni.smarthome.util.WebSocketUtils;
import yoni.smarthome.util.ws.YNDeviceSocketListener;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

/**
 * 主界面Fragment，显示房间列表和常用设备列表。
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shows the current gateway name. Clicking it opens the host selection window, and a
     * hostChange broadcast rewrites it.
     */
    private TextView tvMainHost;
    private TextView tvMainMicrophone;

    //房间相关控件
    private LinearLayout llMainRoomList; //显示暂无常用房间
    private TextView tvMainAddRoomTitle; //添加房间的提示
    private LinearLayout llRoomTitle; //房间“常用房间 房间数量”布局
    private TextView tvMainRoomStatistics; //房间数量统计控件
    private TextView tvMainMiddleRoomTitle; //房间名称控件
    /**
     * Stays GONE while there are no frequent rooms. checkChangeRoom uses this visibility to tell
     * whether a room list is shown at all.
     */
    private XBanner xBanner;
    /**
     * Rooms parsed from the last room-list JSON. The delete and rename broadcasts change this list
     * in place and then rebind it through setXBanner.
     */
    private List<MainRoomVO> xBannerList;

    //添加常用设备
    private LinearLayout llMainDeviceTitle; //常用设备标题布局
    private LinearLayout llMainDeviceList; //暂无常用设备时显示的布局
    private GridView gvMainDeviceFrequentlyGrid;  //用于显示常用设备列表
    private TextView tvMainMiddleDeviceTitle; //设备名称
    private TextView tvMainDeviceStatistics;  //显示设备的数量字符串控件
    /**
     * Stays GONE until deviceHandler gets a non-empty weather string. GPSReceiver only retries the
     * lookup while it is still GONE.
     */
    private LinearLayout llMainWeather; //显示天气的布局
    private TextView tvMainWeather;

    /**
     * A pull starts onRefresh. Only roomHandler's code 19 stops the spinner again.
     */
    private SwipeRefreshLayout srlMainSwipe;
    // 当常用房间/设备变化时,或界面初始化时 比如调用Task接口，进行显示
    private MainDeviceAsyncTask deviceTask;
    /**
     * Both tasks are shared singletons fetched in initData and set to null in onDestroy.
     */
    private MainRoomAsyncTask roomTask;
    // Fragment内部互相通信接收器
    private ChangeContentReceiver changeContentReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created in initData, but the change-content action is added to it only in initEvent.
     * initData must therefore run first.
     */
    private IntentFilter intentFilter;
    //房间和设备标题菜单名称和菜单id
    private String[] roomNameArray;
    /**
     * Parallel to roomNameArray: the id at index i belongs to the name at index i. The id comes
     * back as RESULT_ITEM_ID and is handled by roomMenuRequest. For example, "管理房间" at index 2
     * pairs with 35, which opens RoomManagementActivity.
     */
    private int[] roomIdArray;
    private String[] deviceNameArray;
    /**
     * Not in ascending order: "添加WIFI设备" pairs with 36 and "添加ZigBee设备" with 35, matching the
     * cases in deviceMenuRequest.
     */
    private int[] deviceIdArray;

    /**
     * System broadcast action sent when location providers are switched on or off.
     */
    private String GPS_ACTION = "android.location.PROVIDERS_CHANGED";
    private GPSReceiver gpsReceiver = null;
    /**
     * Set inside the try in initData and can stay null if that fails. deviceHandler and onDestroy
     * check for null before using it.
     */
    private GPSUtils gpsUtils;

    /**
     * 创建fragment实例
     */
    public static MainFragment createInstance() {
        // The argument bundle is empty; the fragment reads no arguments.
        MainFragment mMainInstance = new MainFragment();
        mMainInstance.setArguments(new Bundle());
        return mMainInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initView looks up views in it.
        setContentView(R.layout.main_fragment);
        initView();
        // initData must come before initEvent, because initEvent uses the receiver, the broadcast
        // manager and the filter that initData creates.
        initData();
        initEvent();
        return view;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView() {
        //控件初始化
        tvMainHost = (TextView) findView(R.id.tv_main_host);
        tvMainMicrophone = (TextView) findView(R.id.tv_main_microphone);

        // 没有常用房间设置相关
        llMainRoomList = (LinearLayout) findView(R.id.ll_main_room_list);
        tvMainAddRoomTitle = (TextView) findView(R.id.tv_main_add_room_title);

        llRoomTitle = (LinearLayout) findView(R.id.ll_main_room_title);
        // One Arial typeface from assets is shared by the room counter and the device counter.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        // 房间数量
        tvMainRoomStatistics = (TextView) findView(R.id.tv_main_room_statistics);
        tvMainRoomStatistics.setTypeface(typeface);
        // 设备数量
        tvMainDeviceStatistics = (TextView) findView(R.id.tv_main_device_statistics);
        tvMainDeviceStatistics.setTypeface(typeface);
        // 房间标题显示 默认显示常用房间
        tvMainMiddleRoomTitle = (TextView) findView(R.id.tv_main_middle_room_title);

        // 常用设备
        llMainDeviceTitle = (LinearLayout) findView(R.id.ll_main_device_title);
        tvMainMiddleDeviceTitle = (TextView) findView(R.id.tv_main_middle_device_title);
        llMainWeather = (LinearLayout) findView(R.id.ll_main_weather);
        tvMainWeather = (TextView) findView(R.id.tv_main_weather);
        llMainDeviceList = (LinearLayout) findView(R.id.ll_main_device_list);
        gvMainDeviceFrequentlyGrid = (GridView) findView(R.id.gv_main_device_frequently_grid);
        // 轮播图相关
        xBanner = (XBanner) findView(R.id.xbanner);

        srlMainSwipe = (SwipeRefreshLayout) findView(R.id.srl_main_swipe);
        // Colour of the refresh spinner.
        srlMainSwipe.setColorSchemeColors(Color.parseColor("#33cc99"));

    }


    @Override
    public void initData() {
        deviceTask = MainDeviceAsyncTask.getInstance();
        roomTask = MainRoomAsyncTask.getInstance();

        //获取所有的常用房间和常用设备
        roomTask.showRoomList(roomHandler);
        deviceTask.showDeviceList(deviceHandler);
        // 18 is the message code the task posts back; deviceHandler's case 18 parses it as the
        // host-list JSON.
        deviceTask.getHostList(18, deviceHandler);

        changeContentReceiver = new ChangeContentReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        intentFilter = new IntentFilter();

        roomNameArray = new String[]{"所有房间", "选择常用", "管理房间", "添加房间"};
        roomIdArray = new int[]{33, 34, 35, 36};
        deviceNameArray = new String[]{"所有设备", "选择常用", "常用设备排序", "添加WIFI设备", "添加ZigBee设备"};
        deviceIdArray = new int[]{33, 34, 37, 36, 35};
        // A local filter, separate from the intentFilter field. It holds only the provider-change
        // action and is registered with the context, not with the LocalBroadcastManager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GPS_ACTION);
        gpsReceiver = new GPSReceiver();
        // Stays registered until onDestroy unregisters it on the same context.
        context.registerReceiver(gpsReceiver, intentFilter);
        // An exception anywhere in the location setup is only printed. The screen still works,
        // just without weather.
        try {
            gpsUtils = GPSUtils.getInstance(context);
            // 判断定位服务是否开启
            if (!gpsUtils.isLocServiceEnable()) {
                AlertDialog alertDialog = new AlertDialog(context, null,
                        "是否开启定位", true, 0, (which, confirmed) -> {
                    if (confirmed) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        toActivity(intent);
                    }
                });
                alertDialog.show();
            } else {
                if (!gpsUtils.checkPermission()) {
                    //申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Code 17 ties this request to the check in
                            // onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    17);
                        }
                    }
                } else {
                    //获取天气
                    getWeather();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 17) {
            // Both entries must be granted, in the order requested: fine location first, coarse
            // second.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    gpsUtils.getLocation();
                    // Starts location updates, then posts code 24 after 300 ms so that
                    // deviceHandler calls getWeather afterwards on the handler's thread.
                    deviceHandler.sendMessageDelayed(deviceHandler.obtainMessage(24), 300);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取天气
     */
    private void getWeather() {
        // If showLocation returns null, no request is sent and the weather line stays hidden.
        Location location = gpsUtils.showLocation();
        if (location != null) {
            // Longitude goes before latitude. The reply comes back as deviceHandler code 19.
            deviceTask.getWeatherInfo(location.getLongitude(), location.getLatitude(), 19, deviceHandler);
        }
    }


    //注册点击事件等
    @Override
    public void initEvent() {
        tvMainHost.setOnClickListener(this);

        llMainRoomList.setOnClickListener(this);
        llRoomTitle.setOnClickListener(this);

        llMainDeviceTitle.setOnClickListener(this);
        llMainDeviceList.setOnClickListener(this);

        // The fragment is its own refresh listener; see onRefresh.
        srlMainSwipe.setOnRefreshListener(this);

        //接收器用于MainFragment里的不同Activiy的传递数据。如原来是常用房间，当最后一个房间删除时，需要Ban显示暂无
        intentFilter.addAction("yoni.smarthome.fragment.MainFragment.CHANGE_CONTENT");
        // Changes made in other screens reach this fragment through this local broadcast;
        // ChangeContentReceiver dispatches them on INTENT_ITEMS_TO_DO.
        localBroadcastManager.registerReceiver(changeContentReceiver, intentFilter);

        // The handler is shared app-wide, so the listener must be removed in onDestroy.
        WebSocketHandler.getDefault().addListener(socketListener);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The -1 sentinel, together with a null intent, means nothing is launched.
        int requestCode = -1;
        switch (v.getId()) {
            // 选择网关
            case R.id.tv_main_host:
                int bottom = v.getBottom();
                int[] d = new int[2];
                v.getLocationOnScreen(d);
                // Adds the view's bottom inside its parent to its top on screen; for example 48 +
                // 100 gives 148. The sum is passed to the host window as its vertical position.
                int locY = bottom + d[1];
                Drawable drawable = getResources().getDrawable(R.drawable.clicked);
                Drawable hostDrawable = getResources().getDrawable(R.drawable.up);
                TextView view = (TextView) v;
                // The arrow is set to point up while the window is open. onActivityResult code 18
                // sets it back down, but only on RESULT_OK.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, hostDrawable, null);
                intent = HostSelectWindow.createIntent(context, locY);
                requestCode = 18;
                break;
            case R.id.ll_main_room_title: //房间标题：
                // The menu returns the chosen id from roomIdArray under request code 19. The empty
                // string is passed through unchanged.
                intent = BottomMenuWindow.createIntent(context, roomNameArray,
                        roomIdArray, "");
                requestCode = 19;
                break;
            case R.id.ll_main_room_list: //暂无常用房间
                intent = AddFrequentlyRoomActivity.createIntent(context);
                requestCode = 22;
                break;
            case R.id.ll_main_device_list: //暂无常用设备
                intent = AddFrequentlyDeviceActivity.createIntent(context);
                requestCode = 23;
                break;
            case R.id.ll_main_device_title: //常用设备：
                intent = BottomMenuWindow.createIntent(context, deviceNameArray, deviceIdArray,
                        "");
                requestCode = 20;
                break;
            default:
                showShortToast("没有找到对应的触发事件");
                // Returns before the launch guard for an unknown view id.
                return;
        }
        if (intent != null && requestCode != -1) {
            toActivity(intent, requestCode, false);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView iv_device_img_icon = (ImageView) view.findViewById(R.id.iv_device_img_icon);
        // The device object is read from the icon's tag, not looked up by position, so a cell
        // without a tag ends here.
        MainDeviceVO mainDeviceVO = (MainDeviceVO) iv_device_img_icon.getTag();
        if (mainDeviceVO == null) {
            showShortToast("没有点击设备的数据");
            return;
        }
        // The bean is turned into a JSON string and passed along with its separate fields, so the
        // receiving screen gets both forms.
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(mainDeviceVO);
        DeviceItemUtils.getInstance().deviceItemClick(this, context, jsonObject.toJSONString(),
                mainDeviceVO.getDeviceId(), mainDeviceVO.getDeviceType(), mainDeviceVO.getName(), mainDeviceVO.getAddress(), mainDeviceVO.getManufacturer(),
                mainDeviceVO.getDeviceStatus(), false);
    }

    /**
     * 长按设备的ITEM
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView iv_device_img_icon = (ImageView) view.findViewById(R.id.iv_device_img_icon);
        MainDeviceVO mainDeviceVO = (MainDeviceVO) iv_device_img_icon.getTag();
        if (mainDeviceVO == null) {
            showShortToast("没有长按设备的数据");
            // Returns true even when there is no data, so the long press counts as consumed.
            return true;
        }
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(mainDeviceVO);
        DeviceItemUtils.getInstance().deviceItemLongClick(this, jsonObject.toJSONString(), mainDeviceVO.getDeviceType(), mainDeviceVO.getName(), mainDeviceVO.getAddress());
        return true;
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // One call refreshes both lists and posts to both handlers. roomHandler code 19 ends the
        // spinner.
        deviceTask.mainRefresh(deviceHandler, roomHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored for every code, including the host window's arrow reset.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 18:
                Drawable drawable = getResources().getDrawable(R.drawable.clicked);
                Drawable hostDrawable = getResources().getDrawable(R.drawable.down);
                tvMainHost.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, hostDrawable, null);
                break;
            case 19://点击房间标题面板
                // -1 is the default when the extra is missing, and roomMenuRequest returns on it.
                int roomId = data.getIntExtra("RESULT_ITEM_ID", -1);
                roomMenuRequest(roomId);
                break;
            case 20://点击设备标题面板
                int deviceId = data.getIntExtra("RESULT_ITEM_ID", -1);
                deviceMenuRequest(deviceId);
                break;
            case 22://点击添加常用房间/或者所有/或者选择常用/或者管理房间/或者添加房间
                // Every room screen opened with code 22 ends here, so the banner reloads from the
                // task after any of them returns OK.
                roomTask.showRoomList(roomHandler);
                break;
            case 23://点击添加设备
                deviceTask.showDeviceList(deviceHandler);
                break;
            case 34: //设备页面返回后，由 DeviceItemUtils.getInstance().deviceItem 函数处理
                // Results from a device page are left to DeviceItemUtils, which may post back to
                // deviceHandler, for example code 23 after a rename.
                DeviceItemUtils.getInstance().deviceItem(context, deviceTask, deviceHandler, data, true);
                break;
            case 36://房间长按菜单返回
                // These extras come from RoomItemWindow, which was opened by a long press on a
                // banner page.
                String toDo = data.getStringExtra("MAIN_ROOM_DETAIL_TO_DO");
                String id = data.getStringExtra("MAIN_ROOM_DETAIL_ID");
                String name = data.getStringExtra("MAIN_ROOM_DETAIL_NAME");
                if ("delete".equals(toDo)) {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "常用中删除" + name + "?",
                            true, 0, (which, confirmed) -> {
                        if (confirmed) {
                            showProgressDialog("数据正在提交");
                            // The id extra is parsed to int for the delete call. The progress
                            // dialog is dismissed by roomHandler's message cases.
                            roomTask.deleteFrequentlyRoom(roomHandler, Integer.parseInt(id));
                        }
                    });
                    alertDialog.show();
                } else if ("update".equals(toDo)) {
                    String image = data.getStringExtra("MAIN_ROOM_DETAIL_COVER");
                    Intent intent = UpdateRoomActivity.createIntent(context);
                    intent.putExtra("ROOMID", id);
                    intent.putExtra("IMAGEID", image);
                    intent.putExtra("NAME", name);
                    // Reopened with code 22, so the banner reloads once the update screen returns
                    // OK.
                    toActivity(intent, 22, true);
                }
                break;
            case 86: //门锁开锁
                String deviceIdDoor = data.getStringExtra("deviceId");
                String deviceTypeDoor = data.getStringExtra("deviceType");
                String manufacturerDoor = data.getStringExtra("manufacturer");
                // The unlock command goes out over the WebSocket, using the device fields the lock
                // screen returned.
                WebSocketUtils.defaultWebSocketSendLocketOpen(context, deviceIdDoor, deviceTypeDoor, manufacturerDoor);
                break;
            default:
                break;
        }
    }

    /**
     * 点击房间标题面板
     */
    private void roomMenuRequest(int roomId) {
        if (roomId == -1) {
            return;
        }
        Intent intent = null;
        int requestCode = -1;
        switch (roomId) {
            case 33://所有房间
                intent = RoomAllActivity.createIntent(context);
                // Code 24 has no case in onActivityResult, so returning from the all-rooms screen
                // changes nothing here.
                requestCode = 24;
                break;
            case 34://选择常用
                intent = AddFrequentlyRoomActivity.createIntent(context);
                requestCode = 22;
                break;
            case 35://管理房间
                intent = RoomManagementActivity.createIntent(context);
                requestCode = 22;
                break;
            case 36://添加房间
                intent = AddRoomActivity.createIntent(context);
                requestCode = 22;
                break;
            default:
                break;
        }
        if (intent != null && requestCode != -1) {
            toActivity(intent, requestCode);
        }
    }

    /**
     * 点击设备标题面板
     */
    private void deviceMenuRequest(int deviceId) {
        if (deviceId == -1) {
            return;
        }
        Intent intent = null;
        int requestCode = -1;
        switch (deviceId) {
            case 33: //全部设备
                intent = DeviceAllActivity.createIntent(context);
                // Code 25 falls to the default branch in onActivityResult, so nothing reloads.
                requestCode = 25;
                break;
            case 34: //选择常用
                intent = AddFrequentlyDeviceActivity.createIntent(context);
                requestCode = 23;
                break;
            case 35: //添加ZigBee设备
                intent = ZigBeeFindDeviceActivity.createIntent(context);
                requestCode = 23;
                break;
            case 36: //添加WIFI设备
                intent = NetworkConfiguratorActivity.createIntent(context, 1);
                // 1 is passed straight to the configurator. Code 35 has no result case here.
                requestCode = 35;
                break;
            case 37: //常用设备排序
                intent = FrequentlyDeviceSortActivity.createIntent(context);
                requestCode = 23;
                break;
            default:
                break;
        }
        if (intent != null && requestCode != -1) {
            toActivity(intent, requestCode);
        }
    }

    @Override
    public void onDestroy() {
        if (roomHandler != null) {
            // Pending messages are cleared before the handler is set to null, so queued work such
            // as the delayed code 24 is not delivered afterwards.
            roomHandler.removeCallbacksAndMessages(null);
        }
        roomHandler = null;
        if (deviceHandler != null) {
            deviceHandler.removeCallbacksAndMessages(null);
        }
        deviceHandler = null;
        // Each unregister call undoes one registration made in initData or initEvent.
        localBroadcastManager.unregisterReceiver(changeContentReceiver);
        context.unregisterReceiver(gpsReceiver);
        WebSocketHandler.getDefault().removeListener(socketListener);
        roomTask = null;
        deviceTask = null;
        localBroadcastManager = null;
        changeContentReceiver = null;
        gpsReceiver = null;
        if (xBannerList != null) {
            xBannerList.clear();
        }
        xBannerList = null;
        if (gpsUtils != null) {
            // Stops location updates that getLocation may have started.
            gpsUtils.removeLocationUpdatesListener();
        }
        gpsUtils = null;
        super.onDestroy();
    }

    /**
     * 检查房间是否变化
     */
    private void checkChangeRoom(Intent intent, boolean isAdd, RoomChangeHandle roomChangeHandle) {
        // A null roomName marks a deletion; a non-null one marks a rename.
        String roomName = intent.getStringExtra("roomName");

        // 轮播图未显示时
        if (View.GONE == xBanner.getVisibility()) {
            if (roomName != null) {
                return;
            }
            // name=null 时更新房间个数
            changeStatistics(tvMainRoomStatistics, false, isAdd);
            return;
        }

        // Boxed here but compared with == against the room id of each list entry.
        Integer roomId = intent.getIntExtra("roomId", -1);
        String roomCover = intent.getStringExtra("roomImage");
        if (!isAdd) {
            // Only the first room with a matching id is passed to the handler; for a deletion
            // (no name) the first counter number is lowered by one.
            for (int j = 0; j < xBannerList.size(); j++) {
                MainRoomVO mainRoomVO2 = xBannerList.get(j);
                if (roomId == mainRoomVO2.getRoomId()) {
                    // The callback runs before the counter changes, so a deletion callback has
                    // already rebound the banner by then.
                    roomChangeHandle.handle(roomName, roomCover, mainRoomVO2, false);
                    if (roomName == null) {
                        changeStatistics(tvMainRoomStatistics, true, false);
                    }
                    break;
                }
            }
        }

        // name=null 时更新房间个数
        if (roomName == null) {
            changeStatistics(tvMainRoomStatistics, false, isAdd);
            return;
        }

    }

    /**
     * @param tv                    显示数量的控件
     * @param isFront               true xxx/本身  false 本身/xxx
     * @param isAdd                 加减
     */
    private void changeStatistics(TextView tv, boolean isFront, boolean isAdd) {
        // Expected form is "first/second", such as "2/5".
        String number_text = tv.getText().toString(); ///[]或0/0
        if (number_text == null || "".equals(number_text)) {
            // 查询参数不够
            return;
        }
        // Only an exact "0/0" is protected from going lower.
        if (isAdd == false && "0/0".equals(number_text)) {
            // 删除,数量是0不减了
            return;
        }

        String[] number = number_text.split("/");
        // Anything that does not split into exactly two parts leaves the text unchanged.
        if (number.length != 2) { //[]
            // 数量返回错误
            return;
        }

        String result = null;
        // Example: "2/5" with isFront true and isAdd false gives "1/5"; with isFront false and
        // isAdd true it gives "2/6".
        if (isFront) { //第一个数加
            int n = Integer.parseInt(number[0]);
            if (isAdd) {
                n++;
            } else {
                n--;
            }
            result = n + "/" + number[1];
        } else { //第二个数加 //0/0
            int n = Integer.parseInt(number[1]); //取第二个数
            if (isAdd) {
                n++;
            } else {
                n--;
            }
            result = number[0] + "/" + n;
        }
        if (result == null) {
            return;
        }
        tv.setText(result);
    }

    @SuppressLint("HandlerLeak")
    private Handler roomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    // Code 16 shows an optional message and always closes the progress dialog.
                    String message16 = (String) msg.obj;
                    if (StringUtil.isNotEmpty(message16, true)) {
                        showShortToast(message16);
                    }
                    dismissProgressDialog();
                    break;
                case 17: //获取房间展示数量和房间列表信息，房间背景图
                    // Unchecked cast. The map carries "roomNumber" for the counter and
                    // "jsonString" for the list.
                    Map<String, String> roomMap = (Map<String, String>) msg.obj;
                    roomRefresh(roomMap);
                    break;
                case 19:
                    // The only place that stops the pull-to-refresh spinner.
                    srlMainSwipe.setRefreshing(false);
                    break;
                case 21:  //添加房间后同步信息
                    String message = (String) msg.obj;
                    showShortToast(message);
                    dismissProgressDialog();
                    // After an add or delete the list is fetched again rather than patched
                    // locally.
                    roomTask.showRoomList(roomHandler);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    String message16 = (String) msg.obj;
                    if (StringUtil.isNotEmpty(message16, true)) {
                        showShortToast(message16);
                    }
                    dismissProgressDialog();
                    break;
                case 17: //获取常用设备的展示数量和列表信息
                    Map<String, String> deviceMap = (Map<String, String>) msg.obj;
                    String deviceNumber = deviceMap.get("deviceNumber");
                    // The counter text comes straight from the task, for example "2/5".
                    // changeStatistics later edits it in that form.
                    tvMainDeviceStatistics.setText(deviceNumber);
                    String jsonString17 = deviceMap.get("jsonString");
                    deviceRefresh(jsonString17);
                    break;
                case 18: //获取网关信息
                    String jsonHost = (String) msg.obj;
                    // The host list is saved to the cache only when both the JSON and the cached
                    // current address are non-empty.
                    if (StringUtil.isEmpty(jsonHost, true)) {
                        return;
                    }
                    String address = CacheUtil.getCurrentHostAddress();
                    if (StringUtil.isEmpty(address, true)) {
                        return;
                    }
                    List<Host> hostList = JSONArray.parseArray(jsonHost, Host.class);
                    // The first host whose address matches gives its name to the title. With no
                    // match the old text stays.
                    for (int i = 0; i < hostList.size(); i++) {
                        Host host = hostList.get(i);
                        if (address.equals(host.getAddress())) {
                            tvMainHost.setText(host.getName());
                            break;
                        }
                    }
                    CacheUtil.saveHostList(hostList);
                    break;
                case 19: //获取天气信息
                    String weatherJson = (String) msg.obj;
                    // Location updates are stopped on any weather reply, including an empty one.
                    if (gpsUtils != null) {
                        gpsUtils.removeLocationUpdatesListener();
                    }
                    if (StringUtil.isEmpty(weatherJson, true)) {
                        return;
                    }
                    JSONObject weatherObject = JSONObject.parseObject(weatherJson);
                    // Each part is added only if its key is present. For example, temperature 25
                    // and humidity 60 give "温度：25℃，湿度：60%，".
                    String weather = "";
                    if (weatherObject.containsKey("temperature")) {
                        weather = "温度：" + weatherObject.getString("temperature") + "℃，";
                    }
                    if (weatherObject.containsKey("humidity")) {
                        weather = weather + "湿度：" + weatherObject.getString("humidity") + "%，";
                    }
                    if (weatherObject.containsKey("winddirection")) {
                        weather = weather + "风力：" + weatherObject.getString("winddirection") + "风";
                    }
                    if (weatherObject.containsKey("windpower")) {
                        weather = weather + weatherObject.getString("windpower") + "级";
                    }

                    // With no known keys the layout stays GONE, so GPSReceiver can try again on
                    // the next provider change.
                    if (StringUtil.isNotEmpty(weather, true)) {
                        llMainWeather.setVisibility(View.VISIBLE);
                        tvMainWeather.setText(weather);
                    }
                    break;
                case 22: //添加常用设备后同步信息
                    // Reloads the whole list and then closes the progress dialog.
                    deviceTask.showDeviceList(deviceHandler);
                    dismissProgressDialog();
                    break;
                case 23: //重命名常用设备后同步信息
                    // Changes only the renamed cell in the grid and does not reload the list.
                    DeviceItemUtils.getInstance().updateDevice(context, gvMainDeviceFrequentlyGrid, (Map<String, Object>) msg.obj, "rename", false);
                    break;
                case 24: //获取天气信息
                    // Posted with a delay after getLocation, so the location is read afterwards.
                    getWeather();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新房间数据
     *
     * @param roomMap
     */
    private void roomRefresh(Map<String, String> roomMap) {
        String roomNumber = roomMap.get("roomNumber"); //房间数量
        String jsonString = roomMap.get("jsonString"); //房间列表信息
        tvMainRoomStatistics.setText(roomNumber);
        // Null, empty or "[]" counts as no rooms: the banner is hidden and the add hint shown.
        if (jsonString == null || "[]".equals(jsonString) || "".equals(jsonString)) {
            xBanner.setVisibility(View.GONE);
            tvMainAddRoomTitle.setVisibility(View.VISIBLE);
            return;
        }

        // Replaces the list object, so later broadcasts patch the newly parsed rooms.
        xBannerList = JSONObject.parseArray(jsonString, MainRoomVO.class); //房间列表信息解析成对象类
        setXBanner(xBannerList);

    }


    private void setXBanner(List<MainRoomVO> list) {
        xBanner.setVisibility(View.VISIBLE);
        tvMainAddRoomTitle.setVisibility(View.GONE);

        // The same list object is bound, so changes made by the receivers show after the next
        // setXBanner.
        xBanner.setBannerData(list);
        //加载轮播图背景图并设置长按事件
        xBanner.loadImage((banner, model, view, position) -> {
            MainRoomVO mainRoomVO = (MainRoomVO) model;
            String imageID = mainRoomVO.getCover();
            String title = mainRoomVO.getName();
            // setName below adds a "n/total " prefix on each load. This strips an existing prefix,
            // so "1/3 客厅" becomes "客厅" instead of collecting prefixes. Only a leading "n/total "
            // part is removed, so the room's own spaces are kept.
            if (title.matches("\\d+/\\d+ .*")) {
                // The prefix ends at the first space, so the text after it is the original title.
                String roomNameSign = " ";
                title = title.substring(title.indexOf(roomNameSign) + 1);
            }
            // Page 0 of 3 named "客厅" becomes "1/3 客厅". The plain title is kept separately for the
            // long-press menu and the detail screen.
            mainRoomVO.setName(position + 1 + "/" + list.size() + " " + title);
            mainRoomVO.setTitle(title);
            ImageView imageView = (ImageView) view;
            // Covers containing "room" are built-in drawables looked up through Dictionary, and -1
            // leaves the view unchanged. Any other cover is loaded by Glide as a bitmap.
            if (imageID.contains("room")) {
                int resid = Dictionary.getInstance().getRoomImageID(imageID);
                if (resid != -1) {
                    imageView.setImageResource(resid);
                }
            } else {
                // Glide is bound to the application context, so the load follows the application's
                // lifetime rather than the fragment's.
                Glide.with(context.getApplicationContext()).asBitmap().load(imageID)
                        .apply(GlideUtils.getRequestOptions()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
            }
            // The tag lets the long-press listener read the room that was bound to this view.
            view.setTag(mainRoomVO);
            view.setOnLongClickListener(v -> {
                ImageView imageView1 = (ImageView) v;
                MainRoomVO mainRoomVO1 = (MainRoomVO) imageView1.getTag();
                // Opened with code 36, so the delete or update choice returns to onActivityResult.
                toActivity(RoomItemWindow.createIntent(context, String.valueOf(mainRoomVO1.getRoomId()),
                        mainRoomVO1.getTitle(), mainRoomVO1.getCover()), 36, false);
                return true;
            });
        });
        xBanner.setOnItemClickListener((banner, model, view, position) -> {
            MainRoomVO mainRoomVO = (MainRoomVO) model;
            // Opened without a request code; no result comes back here.
            toActivity(RoomDetailActivity.createIntent(context, String.valueOf(mainRoomVO.getRoomId()), mainRoomVO.getTitle()));
        });
    }

    /**
     * 刷新常用设备数据
     */
    private void deviceRefresh(String jsonString) {
        // Same empty test as for rooms: hide the grid and show the "no frequent devices" layout.
        if (jsonString == null || "[]".equals(jsonString) || "".equals(jsonString)) {
            gvMainDeviceFrequentlyGrid.setVisibility(View.GONE);
            llMainDeviceList.setVisibility(View.VISIBLE);
            return;
        }
        setGridViewAdapter(jsonString);
    }

    private void setGridViewAdapter(String jsonString) {
        List<MainDeviceVO> deviceVOList = JSONObject.parseArray(jsonString, MainDeviceVO.class);
        llMainDeviceList.setVisibility(View.GONE);
        gvMainDeviceFrequentlyGrid.setVisibility(View.VISIBLE);
        // A new adapter is built on every refresh. The fragment is its click and long-click
        // listener.
        MainDeviceAdapter mainDeviceAdapter = new MainDeviceAdapter(context, deviceVOList);
        mainDeviceAdapter.setOnItemClickListener(this);
        mainDeviceAdapter.setOnItemLongClickListener(this);
        gvMainDeviceFrequentlyGrid.setAdapter(mainDeviceAdapter);
        // Set not focusable after the adapter is attached.
        gvMainDeviceFrequentlyGrid.setFocusable(false);
    }

    /**
     * 检查设备是否变化
     */
    private void checkChangeDevice(Intent intent, boolean isAdd, DeviceChangeHandle changeDeviceHandle) {
        // With the grid hidden there is no adapter list to patch.
        if (View.GONE == gvMainDeviceFrequentlyGrid.getVisibility()) {
            return;
        }
        Integer deviceId = intent.getIntExtra("deviceId", -1);
        String deviceType = intent.getStringExtra("deviceType");
        String deviceName = intent.getStringExtra("deviceName");
        MainDeviceAdapter mainDeviceAdapter = (MainDeviceAdapter) gvMainDeviceFrequentlyGrid.getAdapter();
        List<MainDeviceVO> deviceVOList = mainDeviceAdapter.getList();
        // Only the non-add path searches. An add does nothing here, because adds reload the list
        // instead.
        if (isAdd == false) {
            for (int k = 0; k < deviceVOList.size(); k++) {
                MainDeviceVO mainDeviceVO = deviceVOList.get(k);
                // A device matches only when both its id and its type agree, and only the first
                // match is passed to the handler.
                if (deviceId == mainDeviceVO.getDeviceId() && deviceType.equals(mainDeviceVO.getDeviceType())) {
                    changeDeviceHandle.handle(deviceVOList, mainDeviceVO, deviceName, mainDeviceAdapter, isAdd);
                    return;
                }
            }
        }
    }


    /**
     * Dispatches on the INTENT_ITEMS_TO_DO extra. Each action either reloads from the task or
     * patches the shown data in place.
     */
    public class ChangeContentReceiver extends BroadcastReceiver {
        public ChangeContentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentText = intent.getStringExtra("INTENT_ITEMS_TO_DO");
            if (StringUtil.isEmpty(intentText, true)) {
                return;
            }
            if ("hostChange".equals(intentText)) {
                // A host change reloads rooms and devices for the new gateway, updates its name,
                // tells scenes to refresh and sets the arrow back down.
                deviceTask.mainRefresh(deviceHandler, roomHandler);
                String mainHostName = intent.getStringExtra("mainHostName");
                tvMainHost.setText(mainHostName);
                tvMainHost.setCompoundDrawablePadding(20);
                ChangeMainFragmentSender.getInstance().sendHostChangeSceneRefresh(context);
                Drawable drawable = getResources().getDrawable(R.drawable.clicked);
                Drawable hostDrawable = getResources().getDrawable(R.drawable.down);
                tvMainHost.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, hostDrawable, null);
                dismissProgressDialog();
                return;
            }
            if ("deleteDevice".equals(intentText)) {
                // 重新获取常用设备列表
                deviceTask.showDeviceList(deviceHandler);
                return;
            }

            if ("deleteRoom".equals(intentText)) {
                // After removing the room the banner is rebound. If none remain it is hidden again
                // and the add hint shown.
                checkChangeRoom(intent, false, (name, cover, mainRoomVO, isAdd) -> {
                    xBannerList.remove(mainRoomVO);
                    setXBanner(xBannerList);
                    if (xBannerList.size() == 0) {
                        xBanner.setVisibility(View.GONE);
                        tvMainAddRoomTitle.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }

            if ("renameDevice".equals(intentText)) {
                checkChangeDevice(intent, false, (deviceVOList, changeDeviceVO, newName, adapter, ignore) -> {
                    // Renames the matched cell and refreshes the adapter without reloading the
                    // list.
                    changeDeviceVO.setName(newName);
                    adapter.notifyListDataSetChanged();
                });
                return;
            }

            if ("renameRoom".equals(intentText)) {
                checkChangeRoom(intent, false, (name, cover, mainRoomVO, isAdd) -> {
                    // Sets the name without its "n/total" prefix; setXBanner adds the prefix again
                    // on the next load.
                    mainRoomVO.setName(name);
                    mainRoomVO.setCover(cover);
                    setXBanner(xBannerList);
                });
                return;
            }

            if ("addDevice".equals(intentText)) {
                // Additions are not patched locally; the whole list is fetched again.
                deviceTask.showDeviceList(deviceHandler);
            }
        }
    }


    /**
     * 监听GPS状态时间接收器
     */
    class GPSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(GPS_ACTION)) {
                // Acts only while no weather is shown, so once the weather appears further
                // provider changes are ignored.
                if (llMainWeather.getVisibility() == View.GONE) {
                    // Without permission on API 23 or later, it requests again with code 17 and
                    // stops. onRequestPermissionsResult then continues the lookup.
                    if (!gpsUtils.checkPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    17);
                        }
                        return;
                    }
                    gpsUtils.getLocation();
                    // The same getLocation and delayed code 24 sequence as after a permission
                    // grant.
                    deviceHandler.sendMessageDelayed(deviceHandler.obtainMessage(24), 300);
                }
            }
        }
    }

    /**
     * Added to the shared WebSocket handler in initEvent and removed in onDestroy.
     */
    private SocketListener socketListener = new YNDeviceSocketListener() {
        //WebScoketHandler接收到消息的回调
        @Override
        public <T> void onMessage(String message, T data) {
            // Each pushed message goes to DeviceWebSocketUtils, which updates the matching grid
            // cells.
            DeviceWebSocketUtils.getInstance().updateDevice(message, gvMainDeviceFrequentlyGrid, null);
        }

        //发送数据失败时回调
        @Override
        public void onSendDataError(ErrorResponse errorResponse) {
            // Shows a toast first, then lets the base listener do its own handling.
            showShortToast(R.string.device_web_socket_send_data_error);
            super.onSendDataError(errorResponse);
        }
    };
}
