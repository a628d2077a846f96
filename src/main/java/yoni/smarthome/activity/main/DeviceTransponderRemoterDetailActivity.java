/*
 * Shows the remoters attached to one transponder device and lets the user open, add, rename or
 * delete them, and also rename, delete or view the log of the device itself. The device fields
 * arrive as intent extras from createIntent. initData reads them, closes the screen if any is
 * blank, and asks MainDeviceAsyncTask for the remoter list with reply code 17. Every asynchronous
 * reply comes back through the one handler, whose what code picks the action. Child screens opened
 * with request code 17 cause a reload on RESULT_OK, and the bottom menu opened with 18 returns a
 * menu id plus a remoter id.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.adapter.MainDeviceTransponderRemoterAdapter;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.MainDeviceTransponderRemoterVO;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.ui.BottomMenuWindow;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseListActivity;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StringUtil;

/**控制转发器控制的遥控器列表页面
 */

public class DeviceTransponderRemoterDetailActivity extends BaseListActivity<
        MainDeviceTransponderRemoterVO, ListView, MainDeviceTransponderRemoterAdapter> implements
        OnBottomDragListener, View.OnClickListener {


    private TextView tvMainDeviceTransponderRemoterDetailTitle;
    private TextView tvMainDeviceTransponderRemoterAdd,tvMainDeviceTransponderRemoterLog,tvMainDeviceTransponderRemoterRename,tvMainDeviceTransponderRemoterDelete;
    private String deviceId;//设备id
    private String deviceType;//设备类型
    private String name;//设备名称
    private String manufacturer;//遥控器厂商
    private String address;//设备mac
    /**
     * Shared task singleton, set in initData and cleared in onDestroy; handler case 18 checks it
     * for null before reloading.
     */
    private MainDeviceAsyncTask task;

    //启动方法

    public static Intent createIntent(Context context, String id,String deviceType,String address,String name,String manufacturer) {
        // These extra keys must match the ones initData reads. All five must be non-blank, and id
        // must be an integer string because it is passed to Integer.parseInt.
        return new Intent(context, DeviceTransponderRemoterDetailActivity.class)
                .putExtra("MAIN_DEVICE_DETAIL_ID", id)
                .putExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER", deviceType)
                .putExtra("MAIN_DEVICE_DETAIL_ADDRESS", address)
                .putExtra("MAIN_DEVICE_DETAIL_NAME", name)
                .putExtra("MAIN_DEVICE_DETAIL_MANUFACTURER", manufacturer);
    }

    //回调

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes used here: 16 is a failure toast, 17 is list data, 18 is a finished remoter
            // edit, 23 is a device rename and 24 is a device delete.
            switch (msg.what) {
                case 16:
                    //请求失败，显示提示信息
                    String toastStatus = (String) msg.obj;
                    // A blank failure text shows no toast, but the progress dialog is still
                    // dismissed.
                    if (StringUtil.isNotEmpty(toastStatus, true)) {
                        showShortToast(toastStatus);
                    }
                    dismissProgressDialog();
                    break;
                case 17:
                    //请求成功，刷新遥控器列表
                    String dataStr= (String) msg.obj;
                    // An empty reply returns early and leaves the current list unchanged.
                    if (StringUtil.isEmpty(dataStr, true)) {
                        return;
                    }
                    // Each JSON object in the array becomes one VO, and the whole adapter content
                    // is replaced by this list.
                    List<MainDeviceTransponderRemoterVO> mainDeviceTransponderRemoterVOList = JSONArray.parseArray(dataStr,MainDeviceTransponderRemoterVO.class);
                    setList(mainDeviceTransponderRemoterVOList);
                    break;
                case 18:
                    dismissProgressDialog();
                    if (task == null) {
                        break;
                    }
                    // After a remoter rename or delete, the progress dialog is dismissed and the
                    // list is fetched again, with the reply coming back as code 17.
                    task.getRemoterListByDeviceId(Integer.parseInt(deviceId),17,handler);
                    break;
                case 23:
                    /*重命名转发器*/
                    Map changeNameSuccessMap = (Map) msg.obj;
                    // The map must carry "deviceName". Updating the field keeps the rename dialog
                    // and the log title in step with the new name.
                    name = (String) changeNameSuccessMap.get("deviceName");
                    tvMainDeviceTransponderRemoterDetailTitle.setText(name);
                    // The same map is broadcast so the main screen can show the new device name as
                    // well.
                    ChangeMainFragmentSender.getInstance().sendRenameDevice(context, (Map<String,String>) msg.obj);
                    DeviceTransponderRemoterDetailActivity.this.dismissProgressDialog();
                    break;
                case 24:
                    /*删除转发器*/
                    ChangeMainFragmentSender.getInstance().sendDeleteDevice(context, (Map<String,String>) msg.obj);
                    DeviceTransponderRemoterDetailActivity.this.dismissProgressDialog();
                    DeviceTransponderRemoterDetailActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载视图
        setContentView(R.layout.yoni_main_device_transponder_remoter_detail_activity, this);

        // The intent is stored before initData, because initData reads every extra from this
        // field.
        intent = getIntent();
        initView();
        // initView must run first, since initData writes the title into a view it finds.
        initData();
        initEvent();
    }


    /**
     * 初始化布局
     */
    public void initView() {
        tvMainDeviceTransponderRemoterDetailTitle = findView(R.id.tv_main_device_transponder_remoter_detail_title);
        tvMainDeviceTransponderRemoterAdd = findView(R.id.tv_main_device_transponder_remoter_add);
        tvMainDeviceTransponderRemoterLog = findView(R.id.tv_main_device_transponder_remoter_log);
        tvMainDeviceTransponderRemoterRename = findView(R.id.tv_main_device_transponder_remoter_rename);
        tvMainDeviceTransponderRemoterDelete = findView(R.id.tv_main_device_transponder_remoter_delete);
        super.initView();
    }

    @Override
    public void initData() {
        task = MainDeviceAsyncTask.getInstance();

        deviceId = intent.getStringExtra("MAIN_DEVICE_DETAIL_ID");
        deviceType = intent.getStringExtra("MAIN_DEVICE_DETAIL_TYPE_NUMBER");
        name = intent.getStringExtra("MAIN_DEVICE_DETAIL_NAME");
        manufacturer = intent.getStringExtra("MAIN_DEVICE_DETAIL_MANUFACTURER");
        address = intent.getStringExtra("MAIN_DEVICE_DETAIL_ADDRESS");

        // Any blank extra closes the screen. The return stops the null or blank id from reaching
        // Integer.parseInt below.
        if(StringUtil.isEmpty(deviceId,true)||StringUtil.isEmpty(deviceType,true)||StringUtil.isEmpty(address,true)||StringUtil.isEmpty(name,true)||StringUtil.isEmpty(manufacturer,true)){
            finish();
            return;
        }

        tvMainDeviceTransponderRemoterDetailTitle.setText(name);

        task = MainDeviceAsyncTask.getInstance();
        // Initial load; the reply code 17 makes the handler parse the result into the list.
        task.getRemoterListByDeviceId(Integer.parseInt(deviceId),17,handler);
    }

    @Override
    public void initEvent() {
        tvMainDeviceTransponderRemoterAdd.setOnClickListener(this);
        tvMainDeviceTransponderRemoterLog.setOnClickListener(this);
        tvMainDeviceTransponderRemoterRename.setOnClickListener(this);
        tvMainDeviceTransponderRemoterDelete.setOnClickListener(this);
    }

    /**
     * Left empty because the list is loaded through the task and handler rather than by page.
     */
    @Override
    public void getListAsync(int page) {
    }

    //Event >>

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = null;
        ImageView imageView = view.findViewById(R.id.iv_main_device_transponder_remoter);
        // The clicked remoter is read from the tag on the row's image view, not looked up by
        // position.
        MainDeviceTransponderRemoterVO mainDeviceTransponderRemoterVO = (MainDeviceTransponderRemoterVO) imageView.getTag();
        // Category 100 opens the DIY remoter screen with only the category and remoter ids. Any
        // other category opens the code screen with category and brand details.
        if(mainDeviceTransponderRemoterVO.getCategoryId() != 100){
            intent = TransponderRemoterCodeActivity.createIntent(context,deviceId,deviceType,manufacturer,mainDeviceTransponderRemoterVO.getCategoryName(),mainDeviceTransponderRemoterVO.getCategoryId(),mainDeviceTransponderRemoterVO.getBrandName(),mainDeviceTransponderRemoterVO.getBrandId(),mainDeviceTransponderRemoterVO.getRemoterId());
        }else{
            intent = TransponderRemoterDIYActivity.createIntent(context,deviceId,deviceType,manufacturer,mainDeviceTransponderRemoterVO.getCategoryId(),mainDeviceTransponderRemoterVO.getRemoterId());
        }
        if(intent == null){
            return;
        }
        intent.putExtra("INTENT_TITLE",mainDeviceTransponderRemoterVO.getRemoterName());
        // Request code 17 makes a RESULT_OK return reload the remoter list.
        toActivity(intent,17);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_main_device_transponder_remoter);
        MainDeviceTransponderRemoterVO remoterVO = (MainDeviceTransponderRemoterVO) imageView.getTag();
        String[] menuItemNameArray = {"重命名","删除"};
        // Menu ids 33 (rename) and 34 (delete) are handled in onActivityResult. The remoter id is
        // sent as a string and parsed back from RESULT_DATA there.
        int[] menuItemIdArray = {33,34};
        Intent intent = BottomMenuWindow.createIntent(context, menuItemNameArray, menuItemIdArray,String.valueOf(remoterVO.getRemoterId()));
        intent.putExtra("INTENT_ITEM_NAME",remoterVO.getRemoterName());
        toActivity(intent,18);
        // Returning true consumes the long press, so the normal item click does not fire as well.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_main_device_transponder_remoter_log:
                // The log request identifies the device by id, type, MAC address and the cached
                // current host address, and the log screen title is the device name plus the word
                // for log.
                Map<String,String> requestData = new HashMap<String,String>();
                requestData.put("id",deviceId);
                requestData.put("deviceType",deviceType);
                requestData.put("deviceAddress",address);
                requestData.put("hostAddress", CacheUtil.getCurrentHostAddress());
                toActivity(CommonLogListActivity.createIntent(context,name+"日志","/device/device_log", "desc", "", null, "add_time", requestData));
                break;
            case R.id.tv_main_device_transponder_remoter_add:
                Intent intent = TransponderRemoterCategoryActivity.createIntent(context,deviceId,deviceType,manufacturer);
                // After a remoter is added and the screen returns RESULT_OK, request code 17
                // reloads the list.
                toActivity(intent,17);
                break;
            case R.id.tv_main_device_transponder_remoter_rename:
                new EditAlertDialog(context, null, name, true
                        , 0, (requestCode, isPositive) -> {
                }, (dialog, isPositive, editText) -> {
                    // The dialog is pre-filled with the current name. A blank entry dismisses the
                    // progress dialog and sends nothing.
                    if (isPositive == true) {
                        showProgressDialog("数据正在提交");

                        String newName = editText.getText().toString();
                        if(StringUtil.isEmpty(newName,true)){
                            dismissProgressDialog();
                            return;
                        }
                        // A successful rename reaches handler case 23, which updates the title and
                        // broadcasts the change.
                        task.updateDeviceName(handler,Integer.parseInt(deviceId),deviceType,newName);
                    }
                }).show();
                break;
            case R.id.tv_main_device_transponder_remoter_delete:
                AlertDialog alertDialog =  new AlertDialog(context, "提示", "设备将退网，确定删除"+name+"?", true
                        , 0, (requestCode, isPositive) -> {
                    if (isPositive == true) {
                        showProgressDialog("数据正在提交");
                        // The delete sends the id, type and MAC address. Handler case 24
                        // broadcasts the result and closes the screen.
                        task.deleteDevice(handler,Integer.parseInt(deviceId),deviceType,address);
                    }
                });
                alertDialog.show();
                break;
        }
    }

    @Override
    public void setList(List<MainDeviceTransponderRemoterVO> mainDeviceTransponderRemoterVOList) {
        // The base class either creates the adapter or refreshes it, and this callback supplies
        // both operations for the new list.
        setList(new AdapterCallBack<MainDeviceTransponderRemoterAdapter>() {

            @Override
            public void refreshAdapter() {
                adapter.refresh(mainDeviceTransponderRemoterVOList);
            }

            @Override
            public MainDeviceTransponderRemoterAdapter createAdapter() {
                return new MainDeviceTransponderRemoterAdapter(context);
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so data is only read when a child screen reported
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        int itemId;
        String itemName;
        String itemData;
        switch (requestCode) {
            case 17:
                task.getRemoterListByDeviceId(Integer.parseInt(deviceId),17,handler);
                break;
            case 18:
                // The default of -1 matches neither menu id, so a missing extra does nothing.
                itemId = data.getIntExtra("RESULT_ITEM_ID", -1);
                itemName = data.getStringExtra("RESULT_NAME");
                itemData = data.getStringExtra("RESULT_DATA");
                switch (itemId) {
                    case 33:
                        new EditAlertDialog(context, null, itemName, true
                                , 0, (dialogRequestCode, isPositive) -> {
                        }, (dialog, isPositive, editText) -> {
                            if (isPositive == true) {
                                showProgressDialog("数据正在提交");

                                String newName = editText.getText().toString();
                                if(StringUtil.isEmpty(newName,true)){
                                    dismissProgressDialog();
                                    return;
                                }
                                // itemData is the remoter id. Reply code 18 makes the handler
                                // dismiss the progress dialog and reload the list.
                                task.updateRemoterName(Integer.parseInt(itemData),newName,18,handler);
                            }
                        }).show();
                        break;
                    case 34:
                        new AlertDialog(context, "提示", "确定删除"+itemName+"?", true
                                , 0, (dialogRequestCode, isPositive) -> {
                            if (isPositive == true) {
                                showProgressDialog("数据正在提交");
                                // As with rename, reply code 18 refreshes the list once the
                                // remoter is deleted.
                                task.deleteRemoter(Integer.parseInt(itemData),18,handler);
                            }
                        }).show();
                        break;
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Pending messages are dropped and the handler and task are cleared, so no late reply
            // acts on a destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        task = null;
        super.onDestroy();
    }

}
