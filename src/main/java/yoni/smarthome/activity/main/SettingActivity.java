/*
 * Settings screen for local preferences held in CacheUtil: a fast-link switch, a push-notification
 * switch, and how rooms and devices are shown. initData copies the cached values into the
 * controls. Tapping a show-type row opens an ItemDialog whose position marks the setting (0
 * device, 1 room). onDialogItemClick passes the chosen index to setShowyType, which stores it and
 * updates the label. Both switch listeners set the switch state themselves and then save it.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.ui.SwitchView;
import yoni.smarthome.util.CacheUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.ItemDialog;

/**设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,OnBottomDragListener, ItemDialog.OnDialogItemClickListener{
    private static final String TAG = "SettingActivity";

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_setting, this);
        initView();
        initData();
        initEvent();
    }
    private SwitchView swFastWSLink,swPushNotification;
    private TextView tvDeviceShowType,tvRoomShowType;
    private LinearLayout llSettingRoomShowType,llSettingDeviceShowType;
    /**
     * Each index is the stored show-type value. The same array supplies the dialog items and turns
     * a cached int back into a label, so cached values must stay within 0..2 or the lookups in
     * initData throw.
     */
    private String[] showTypeOperations = {"全部展开","全部折叠","全部折叠(除首项)"};

    @Override
    public void initView() {
        swFastWSLink = findView(R.id.swFastWSLink);
        swPushNotification = findView(R.id.swPushNotification);
        tvDeviceShowType = findView(R.id.tvDeviceShowType);
        tvRoomShowType = findView(R.id.tvRoomShowType);
        llSettingRoomShowType = findView(R.id.llSettingRoomShowType);
        llSettingDeviceShowType = findView(R.id.llSettingDeviceShowType);
    }
    @Override
    public void initData() {
        //本地缓存中快速连接的配置
        swFastWSLink.toggleSwitch(CacheUtil.isFastLink());
        swPushNotification.toggleSwitch(CacheUtil.getPushNotification());
        // The cached int picks the label directly, e.g. a stored 2 shows "全部折叠(除首项)".
        tvRoomShowType.setText(showTypeOperations[CacheUtil.getRoomShowType()]);
        tvDeviceShowType.setText(showTypeOperations[CacheUtil.getDeviceShowType()]);
    }
    private void showItemDialog(int position) {
        // Here position names the setting being edited, not a list row: onClick passes 0 for
        // devices and 1 for rooms.
        new ItemDialog(context, showTypeOperations, null, position,this).show();
    }


    @Override
    public void initEvent() {
        llSettingRoomShowType.setOnClickListener(this);
        llSettingDeviceShowType.setOnClickListener(this);
        // The new value is only saved here; the toast tells the user it takes effect after logging
        // in again.
        swFastWSLink.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                CacheUtil.setIsFastLink(true);
                showShortToast("设置成功，重新登录后生效!");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                CacheUtil.setIsFastLink(false);
                showShortToast("设置成功，重新登录后生效!");
            }
        });
        swPushNotification.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                CacheUtil.savePushNotification(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Turning push off needs confirmation. Confirming leaves the switch off and saves
                // false; cancelling puts the switch back on and saves true.
                new AlertDialog(context, "消息推送", "确定关闭吗?", true, 0, (requestCode, isPositive) -> {
                    view.toggleSwitch(!isPositive);
                    CacheUtil.savePushNotification(!isPositive);
                }).show();
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Unlike the other screens here, a drag in either direction closes this one.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private ImageView[] ivSettings;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ivSettings = null;
    }

    @Override
    public void onClick(View v) {
        // The row clicked decides the setting code handed to the dialog: the device row gives 0
        // and the room row gives 1.
        switch (v.getId()){
            case R.id.llSettingDeviceShowType:
                showItemDialog(0);
                break;
            case R.id.llSettingRoomShowType:
                showItemDialog(1);
                break;
        }
    }

    @Override
    public void onDialogItemClick(int position, int which, String item) {
        // Each of the three choices passes its own index as the type, so the stored value always
        // equals the label's index. Any other value is ignored.
        switch (which) {
            case 0:
                setShowyType(position,0,item);
                break;
            case 1:
                setShowyType(position,1,item);
                break;
            case 2:
                setShowyType(position,2,item);
                break;
        }
    }
    /**
     * Example: on the device row, picking "全部折叠" arrives as position 0 and type 1, so
     * saveDeviceShowType(1) runs and tvDeviceShowType shows that label.
     */
    private void setShowyType(int position,int type,String item){
        switch (position) {
            case 0:
                CacheUtil.saveDeviceShowType(type);
                tvDeviceShowType.setText(item);
                break;
            case 1:
                CacheUtil.saveRoomShowType(type);
                tvRoomShowType.setText(item);
                break;
        }
    }
}
