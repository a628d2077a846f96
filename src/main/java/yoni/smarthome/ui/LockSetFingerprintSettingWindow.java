/*
 * Bottom window where the logged-in user sets, changes or removes their entry in the lock's
 * "lockPwd" attribute and turns a locally cached fingerprint flag on or off. Setup runs initView,
 * initData and initEvent in that order. initView reads the cached host and fingerprint flag.
 * initData reads the intent extras and asks MainDeviceAsyncTask for the attribute with code 17;
 * handler case 17 then fills in valueId and isUpdate from the reply. Save uses those two fields to
 * choose set, modify or delete and sends the request with code 18; case 18 shows the returned text
 * and closes the window.
 */
package yoni.smarthome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import yoni.smarthome.R;
import yoni.smarthome.broadcast.ChangeMainFragmentSender;
import yoni.smarthome.model.Host;
import yoni.smarthome.model.MainLocketFingerprintPasswordVO;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.task.MainDeviceAsyncTask;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.FingerprintUtils;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.ui.MaxHeightWrapLayout;
import zuo.biao.library.util.StringUtil;

public class LockSetFingerprintSettingWindow extends BaseBottomWindow implements View.OnClickListener {
    private MaxHeightWrapLayout diyFingerprintArea;
    // 设置指纹解锁
    private LinearLayout llFingerprintArea;
    private CheckBox cbFingerprintUse;
    private TextView tvFingerprintTips;

    // 设置指纹解锁相关控件
    private LinearLayout llFingerprintListArea;
    private LinearLayout llFingerprintSettingArea;
    private LinearLayout llFingerprintSetCheckBoxArea;
    private CheckBox cbFingerprintOpen;
    private LinearLayout llFingerprintPasswordArea;
    private EditText etFingerprintPassword;
    //跳转指纹密码列表
    private TextView llFingerprintListTitle;
    
    private TextView tvFingerprintCancel, tvFingerprintSave;

    //value id
    private String valueId;

    private String id;
    private String deviceType;

    /**
     * Starting checked state of cbFingerprintOpen, taken from the intent; it can only switch the
     * box on, never off.
     */
    private boolean isOpen;
    /**
     * True once the attribute reply holds an entry for the logged-in user; save then sends modify
     * or delete instead of set.
     */
    private boolean isUpdate;
    private boolean isAdmin;
    
    private MainDeviceAsyncTask task;
    
    // 指纹操作
    private FingerprintUtils fingerprintUtils;

    /**
     * The three extras are read back in initData under the same keys; id and deviceType then
     * address every attribute request this window sends.
     */
    public static Intent createIntent(Context context, boolean isOpen,String id,String deviceType) {
        Intent intent = new Intent(context,LockSetFingerprintSettingWindow.class)
                .putExtra("INTENT_ITEMS_IS_OPEN",isOpen)
                .putExtra("INTENT_ITEMS_ID",id)
                .putExtra("INTENT_ITEMS_DEVICE_TYPE",deviceType);
        return intent;
    }

    @Override
    protected void setResult() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findView calls look up views in it, and
        // initData relies on the views that initView stored.
        setContentView(R.layout.lock_set_fingerprint_setting_dialog);
        initView();
        initData();
        initEvent();
        // 更改状态栏颜色
        setStatusBarColor(R.color.topbar_bg_pop_up_deep);
    }

    @Override
    public void initView() {
        super.initView();
        diyFingerprintArea = findView(R.id.diy_fingerprint_setting_area);
        tvFingerprintCancel = findView(R.id.tv_fingerprint_cancel);
        tvFingerprintSave = findView(R.id.tv_fingerprint_save);
        llFingerprintSettingArea = findView(R.id.ll_fingerprint_setting_area);
        llFingerprintSetCheckBoxArea = findView(R.id.ll_fingerprint_set_checkBox_area);
        cbFingerprintOpen = findView(R.id.cb_fingerprint_open);

        llFingerprintPasswordArea = findView(R.id.ll_fingerprint_password_area);
        etFingerprintPassword = findView(R.id.et_fingerprint_password);
        
        llFingerprintArea = findView(R.id.ll_fingerprint_area);
        cbFingerprintUse = findView(R.id.cb_fingerprint_use);
        tvFingerprintTips = findView(R.id.tv_fingerprint_tips);

        llFingerprintListArea = findView(R.id.ll_fingerprint_list_area);
        llFingerprintListTitle = findView(R.id.tv_fingerprint_list_title);
        // 指纹密码管理界面添加下划线
        llFingerprintListTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        llFingerprintListTitle.getPaint().setAntiAlias(true);
        
        // The current host's ruleId decides the admin-only parts: with ruleId 1 the checkbox row
        // and the password-list link are made visible, otherwise they keep their layout
        // visibility.
        Host host=(Host) CacheManager.getInstance().get(Host.class, CacheUtil.getCurrentHostAddress(), true);
        if (host.getRuleId() == 1) {
            //如果是管理员则显示
            llFingerprintSetCheckBoxArea.setVisibility(View.VISIBLE);
            llFingerprintListArea.setVisibility(View.VISIBLE);
        }
        
        // The box is checked only when the cached "fingerPrint" value is exactly "1"; a missing or
        // different value leaves it unchecked. Save writes this value back.
        if ("1".equals(CacheUtil.getCacheValue("fingerPrint", false, true))) {
            cbFingerprintUse.setChecked(true);
        } else {
            cbFingerprintUse.setChecked(false);
        }
        
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();

        // 设置指纹区域
        fingerprintUtils = new FingerprintUtils(context);
        // There are three outcomes. If supported, the area is shown as laid out. If not supported
        // but enabled, the area is shown without its checkbox, with the tip's margins set to zero
        // and its text replaced by an enrolment hint. Otherwise the area is hidden.
        if(fingerprintUtils.supportFingerprint(false)){
            llFingerprintArea.setVisibility(View.VISIBLE);
        } else {
            // 判断类型是否可用
            if (fingerprintUtils.isEnabled()) {
                llFingerprintArea.setVisibility(View.VISIBLE);
                cbFingerprintUse.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvFingerprintTips.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                tvFingerprintTips.setLayoutParams(layoutParams);
                tvFingerprintTips.setText("手机录入指纹后可设置开启指纹验证功能");
            } else {
                llFingerprintArea.setVisibility(View.GONE);
            }
        }
        
        isOpen = intent.getBooleanExtra("INTENT_ITEMS_IS_OPEN", false);
        
        // An off value leaves the layout's state, and the case 17 reply may still check the box
        // later.
        if (isOpen) {
			cbFingerprintOpen.setChecked(true);
		}
        id = intent.getStringExtra("INTENT_ITEMS_ID");
        deviceType = intent.getStringExtra("INTENT_ITEMS_DEVICE_TYPE");
        
        // The request below passes code 17 together with handler, which pairs it with case 17,
        // where the reply is parsed.
        task = MainDeviceAsyncTask.getInstance();
        
        //获取当前id的密码属性
        task.getDeviceAttribute(id, deviceType, "lockPwd", 17, handler);
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // Registering click listeners makes these views consume their touches, so those touches do
        // not reach the root's close-on-touch listener; onClick has no branch for the area views.
        diyFingerprintArea.setOnClickListener(this);

        tvFingerprintCancel.setOnClickListener(this);
        tvFingerprintSave.setOnClickListener(this);
        llFingerprintSettingArea.setOnClickListener(this);
        llFingerprintArea.setOnClickListener(this);
        llFingerprintListTitle.setOnClickListener(this);

        // Any touch the root view receives finishes the activity and is consumed.
        vBaseBottomWindowRoot.setOnTouchListener((v, event) -> {
        	finish();
            return true;
        });
    }

    /**
     * Replies are dispatched by msg.what: 17 is the attribute list, 18 the save result, 19 a
     * rename map forwarded as a broadcast, and 16 an error text that also closes the progress
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            // 获取到具体信息
            case 17:
                String data = (String) msg.obj;
                // An empty reply means the list could not be fetched, so the window closes rather
                // than offer an edit it cannot match to an entry.
                if (StringUtil.isEmpty(data, true)) {
                    showShortToast("获取设备属性列表失败");
                    finish();
                    break;
                }
                List<MainLocketFingerprintPasswordVO> fpPwdVOList = JSONObject.parseArray(data, MainLocketFingerprintPasswordVO.class);
                // No entries means the user has none yet, so save will use set.
                if (fpPwdVOList == null || fpPwdVOList.isEmpty()) {
                	isUpdate = false;
                } else {
                	UserInfo loginUser = CacheUtil.getLoginUser();
                	// There is no break, so every entry is checked; if several share the user's
                	// id, the last one's valueId and keyValue win.
                	for (int i = 0; i < fpPwdVOList.size(); i++) {
                		MainLocketFingerprintPasswordVO fingerpintPwdVO = fpPwdVOList.get(i);
                		if (fingerpintPwdVO.getUserId() == loginUser.getUserId()) {
                			// valueId identifies this entry for a later delete request and stays
                			// null when no entry matches.
                			valueId = fingerpintPwdVO.getValueId();
                			cbFingerprintOpen.setChecked(true);
                			etFingerprintPassword.setText(fingerpintPwdVO.getKeyValue());
                			isUpdate = true;
                		}
                	}
                }
                break;
                
            case 18:
            	data = (String) msg.obj;
            	// Only a non-empty reply closes the window; an empty one leaves it open with no
            	// message.
            	if (StringUtil.isNotEmpty(data, true)) {
            		showShortToast(data);
            		finish();
            	}
            	break;
            	
            case 19:
            	ChangeMainFragmentSender.getInstance().sendRenameDevice(context,(Map)msg.obj);
            	break;
            case 16:
                String errorData = (String) msg.obj;
                if (StringUtil.isNotEmpty(errorData, true)) {
                    showShortToast(errorData);

                }
                dismissProgressDialog();
                break;

            default:
                break;
        }
        }
    };

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fingerprint_cancel :
                finish();
                break;
            case R.id.tv_fingerprint_list_title:
            	// Opens the password list for the same lock, using request code 17.
            	startActivityForResult(FingerprintPasswordListWindow.createIntent(context, id, deviceType), 17);
            	break;
            case R.id.tv_fingerprint_save:
                // 指纹提交按钮的具体值
                if (!cbFingerprintOpen.isChecked()) {
                	if (isUpdate) {
                		task.setDeviceAttribute(id, deviceType, "delete", "lockPwd", null, valueId, 18, handler);
                	} else {
                		showShortToast("请勾选开启开锁验证功能");
                	}
                } else {
                	String password = etFingerprintPassword.getText().toString();
                	// An empty password is refused with a prompt and nothing is sent.
                	if (StringUtil.isEmpty(password, true)) {
                		showShortToast("填写验证密码");
                    } else {
                    	// isUpdate picks the verb: an existing entry is modified and a new one is
                    	// set; valueId is not sent on this path.
                    	String operation = "";
                    	if (isUpdate) {
                    		operation = "modify";
                    	} else {
                    		operation = "set";
                    	}
                    	task.setDeviceAttribute(id, deviceType, operation, "lockPwd", password, null, 18, handler);
                    	// The fingerprint flag is written right after the request is sent, before
                    	// any reply arrives, and only when a password is saved. The delete path
                    	// and the empty-password prompt leave the cached value as it was.
                    	boolean isUseFp = cbFingerprintUse.isChecked();
                    	if (isUseFp) {
                    		CacheUtil.saveCacheValue("fingerPrint", "1", false, true);
                    	} else {
                    		CacheUtil.saveCacheValue("fingerPrint", "0", false, true);
                    	}
                    }
                }
                break;
        }
    }

}
