/*
 * Shows the logged-in user's profile and lets them edit it. onCreate first binds the cached login
 * user to the data-binding layout, then initData asks the server for fresh data; onHttpResponse
 * caches that reply and setUser binds it and loads the avatar. Username, nickname and email edits
 * go through a dialog and are submitted at once. An avatar is picked through
 * SelectPictureActivity, checked in onActivityResult and setPicture, uploaded by uploadAvatar and
 * then saved by submitUserInfoChange. Each submit sends the oldUserInfo baseline together with the
 * bound object; onBackPressed caches the bound user and reports whether a submit succeeded.
 */
package yoni.smarthome.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import yoni.smarthome.R;
import yoni.smarthome.databinding.SettingUserInfoChangeBinding;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.CircleImageView;
import yoni.smarthome.ui.EditAlertDialog;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.ui.BottomMenuView;
import zuo.biao.library.ui.SelectPictureActivity;
import zuo.biao.library.util.StringUtil;

/**
 * app设置用.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, BottomMenuView.OnBottomMenuItemClickListener, OnHttpResponseListener, RadioGroup.OnCheckedChangeListener{
	/**
	 * Log tag, used when setPicture rejects a path.
	 */
	public static final String TAG = "UserActivity";
    private AlertDialog.Builder builder;

    //声明的常量 KEY_
	public static String KEY_USER_INFO_CHANGED;

	//与数据绑定有关的变量
	private SettingUserInfoChangeBinding settingUserInfoChangeBinding;
	private View etView;
    EditText editText;

	private RadioGroup rgGender;

	/**
	 * The id goes under "INTENT_ID", the same key onCreate reads back; a missing extra leaves
	 * userId at 0.
	 */
	public static Intent createIntent(Context context, long id) {
		return new Intent(context, UserActivity.class).putExtra("INTENT_ID", id);
	}

	//gui部分
	CircleImageView civUserAvatar;////头像


	//非gui部分
	private long userId = 0L;
	/**
	 * Baseline passed to updateUserInfo and compared with the bound avatar in uploadAvatar; every
	 * setUserInfo call reloads it from the cache.
	 */
	private UserInfo oldUserInfo;//保存一份旧的, 有需要的话可与 newUserInfo 对比

	/**
	 * Becomes true only after a server-confirmed submit; onBackPressed sets RESULT_OK only in that
	 * case.
	 */
	private boolean userInfoUpdated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set here, before initView's findView calls, or those lookups find
		// nothing.
		settingUserInfoChangeBinding = DataBindingUtil.setContentView(this, R.layout.setting_user_info_change);///这里声明layout

		setStatusBarColor(R.color.topbar_bg);///设置状态栏的颜色

		intent = getIntent();
		userId = intent.getLongExtra("INTENT_ID", userId);
		oldUserInfo = CacheUtil.getLoginUser();

		
		// Shows the cached user at once, so the screen has data before the server reply reaches
		// onHttpResponse.
		settingUserInfoChangeBinding.setUserInfo(CacheUtil.getLoginUser()); ///设置数据初始值
		// initView must run before initEvent, which attaches a listener to rgGender, and before
		// any callback that touches civUserAvatar.
		initView();
		initData();
		initEvent();
	}

///返回当前用户的 UserInfo
	private UserInfo getUserInfo() {
		return settingUserInfoChangeBinding.getUserInfo();
	}

///给 UserInfo赋值, 同时从缓存刷新旧的用户信息
	private void setUserInfo(UserInfo userInfo) {
		oldUserInfo = CacheUtil.getLoginUser();
		settingUserInfoChangeBinding.setUserInfo(userInfo);
	}



	//UI显示区(init...)<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

	@Override
	public void initView() {
		rgGender = findView(R.id.rgGender);

		civUserAvatar = findView(R.id.civUserAvatar);
        ///先显示默认头像
		Glide.with(context).asBitmap().load(R.drawable.user_face).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				civUserAvatar.setImageBitmap(resource);
			}
        });
	}

    //弹出修改框
    private void showEditDialog(int type) {
        // 获取编辑视图
        etView = LayoutInflater.from(this).inflate(R.layout.user_info_item_edit_view, null);
        editText = etView.findViewById(R.id.input_id_et);
        // 获取对话框
        builder = new AlertDialog.Builder(this);
        builder.setView(etView); ///设置视图

        UserInfo userInfo = getUserInfo();
        String origin = "";
        // Type 0 is username, 1 is nickname and 2 is email. Any other type leaves origin empty and
        // later changes no field, but still submits.
        switch (type){
            case 0:
                origin = userInfo.getUserName();///显示原始数据
                break;
            case 1:
                origin = userInfo.getNickName();///显示原始数据
                break;
            case 2:
                origin = userInfo.getEmail();///显示原始数据
                break;
            default:
        }

        editText.setText(origin);/// 显示原始数据

        EditAlertDialog dialog = new EditAlertDialog(getActivity(), null, origin, true, 0
                ,(requestCode, which) -> {
            // The cancel callback does nothing, so the bound user stays unchanged.
            ;
        },(requestCode, which, editText ) -> {
            if(which){//确定
                // The text is trimmed first, so "  Tom " is stored as "Tom" and input of only
                // spaces counts as empty: that case shows a toast and sends no request.
                String text = editText.getText().toString().trim();
                if(StringUtil.isEmpty(text)) {
                    showShortToast("请输入内容!");
                    return;
                }
                switch (type){
                    case 0:
                        userInfo.setUserName(text);
                        break;
                    case 1:
                        userInfo.setNickName(text);
                        break;
                    case 2:
                        userInfo.setEmail(text);
                        break;
                    default:
                }
                // The bound object is changed in place, rebound, and sent to the server at once
                // without waiting for the submit button.
                setUserInfo(userInfo);
                submitUserInfoChange();
            }
        });

        dialog.show();
    }

	private void setUser(UserInfo userInfo) {///将数据显示到界面上
		setUserInfo(userInfo);///绑定用户信息
		// The check runs after binding, so a null argument finishes the activity with an error
		// message.
		if (getUserInfo() == null) {
			finishWithError("用户信息不存在!");
			return;
		}
		if (getApplicationContext() == null) {
			return;
		}
		
		// The application context ties this load to the application lifecycle rather than to this
		// activity, so the request is not tied to the activity being destroyed.
		Glide.with(getApplicationContext()).asBitmap().load(userInfo.getAvator()).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				civUserAvatar.setImageBitmap(resource);
			}
		});
	}


	/**请在这里请求网络数据，并显示
	 */
	@Override
	public void initData() {
		// userId is narrowed to int. The response arrives in onHttpResponse because this activity
		// is the listener.
		HttpRequestYniot.getUserInfo((int) userId, 0, this);
	}


	@Override
	public void initEvent() {///设置监听事件
		findView(R.id.btnSubmitChangeInfo).setOnClickListener(this);/// 提交
		findView(R.id.btnLogout).setOnClickListener(this);

		findView(R.id.llAvatar).setOnClickListener(this);
		findView(R.id.llGoToChangePassword).setOnClickListener(this);
		findView(R.id.llUsername).setOnClickListener(this);
		findView(R.id.llNickName).setOnClickListener(this);
		findView(R.id.llEmail).setOnClickListener(this);
		rgGender.setOnCheckedChangeListener(this);
	}

   
	//下拉栏
	@Override
	public void onBottomMenuItemClick(int position) {
		//只是关闭当前的activity
		finish();
	}

	@Override
	public void onHttpResponse(int requestCode, String result, Exception e) {
		// A null or unusable body shows the error toast; the exception argument is not checked.
		JSONObject jsonObject = JSONObject.parseObject(result);
		UserInfo userInfo = jsonObject == null ? null : jsonObject.getObject("userInfo", UserInfo.class);
		if (userInfo == null) {
			showShortToast("获取用户信息出错!");
			return;
		}
		// Cached before setUser so its setUserInfo baseline reflects the server's copy.
		CacheUtil.saveLoginUser(userInfo);
		setUser(userInfo);
	}

	@Override
	public void onBackPressed() {
		// Whatever is bound, including a gender change that was never submitted, is written to the
		// cache before leaving.
		if (getUserInfo() != null) {
			CacheUtil.saveLoginUser(getUserInfo());
		}
		if(userInfoUpdated){
			intent = new Intent();
			intent.putExtra(KEY_USER_INFO_CHANGED, userInfoUpdated);
			setResult(RESULT_OK, intent);
		}
		// super.finish() is called directly, so the base class's back handling is skipped.
		super.finish();
	}

	//控制区(onClick(View v)...)<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

	private static final int REQUEST_TO_SELECT_PICTURE = 20;

	private void selectPicture() {
		// The request code 20 is what onActivityResult matches to handle the chosen path.
		toActivity(SelectPictureActivity.createIntent(context), REQUEST_TO_SELECT_PICTURE, true);
	}

	@Override
	public void onClick(View v) {///主要是控制,找到对应的view
		switch (v.getId()) {
			case R.id.btnSubmitChangeInfo:
				submitInfoChange();///保存修改
				break;

			case R.id.llAvatar:
				selectPicture();
				break;

			case R.id.btnLogout:
				logout();
				break;

			case R.id.llGoToChangePassword:
				// The id comes from the bound user, not from the userId extra.
				toActivity(ChangePasswordActivity.createIntent(context, getUserInfo().getUserId()));
				break;
            case R.id.llUsername:
                showEditDialog(0);
                break;
            case R.id.llNickName:
                showEditDialog(1);
                break;
            case R.id.llEmail:
                showEditDialog(2);
                break;

            default: break;
		}
	}


	private String picturePath;
	/**设置选择的照片展示，并显示（改变本地信息）
	 * 选择照片
	 */
	private void setPicture(String path) {
		// A path that StringUtil does not accept as a file is rejected before the bound user is
		// touched.
		if (StringUtil.isFilePath(path) == false) {
			Log.e(TAG, "setPicture  StringUtil.isFilePath(path) == false >> showShortToast(找不到图片);return;");
			showShortToast("找不到图片");
			return;
		}
		this.picturePath = path;
		UserInfo userInfo = getUserInfo();
		// For now the avatar holds the local file path; uploadAvatar compares it with the baseline
		// to decide whether an upload is needed.
		userInfo.setAvator(path);
		setUserInfo(userInfo);

		uploadAvatar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, for example when the picker is cancelled, is ignored.
		if (data == null) {
			return;
		}

		if (requestCode == REQUEST_TO_SELECT_PICTURE) {
			//上传头像
			String path = data.getStringExtra("RESULT_PICTURE_PATH");
			if (StringUtil.isEmpty(path)) {
				return;
			}
			String lowerPath = path.toLowerCase();
			// The check ignores case, so "IMG.JPG" passes as ".jpg"; any other extension, such as
			// ".gif", only shows a format toast.
			if(lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".png")) {
				setPicture(path);
			} else {
				showShortToast("请选择jpg/jpeg,png格式的图片");
			}


		}
	}


	/**退出登陆
	 */
	private void logout() {
		// Confirming opens the login screen and closes this one; cancelling does nothing.
		new zuo.biao.library.ui.AlertDialog(context, "退出登陆", "确定退出登陆吗?", true, 0, (requestCode, which) -> {
			if (which) {
				//直接返回登录页面
				toActivity(LoginActivity.createIntent(context, 0));
				finish();
			}
		}).show();
	}
	//提交(submit...)<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
///上传头像
	private void uploadAvatar() {
		// The progress dialog is closed either in submitUserInfoChange or, if the upload fails, in
		// the upload callback below.
		showProgressDialog("正在提交修改...");

		// If the avatar equals the baseline's, the upload is skipped and only the profile fields
		// are submitted.
		if (java.util.Objects.equals(getUserInfo().getAvator(), oldUserInfo.getAvator())) {///如果头像没有变化
			submitUserInfoChange();
			return;
		}
		HttpRequestYniot.uploadPost(getUserInfo().getUserId(), 1, picturePath, 0, (int requestCode, String result, Exception e) -> {
			JSONObject jo = super.parseResult(result);
			if (jo != null) {
				String urlAfterUpload = jo.getString("resourceId");
				String resourceUrl = jo.getString("resourceUrl");
				UserInfo newUserInfo = getUserInfo();
				// After a successful upload the avatar holds the server's resourceId in place of
				// the local path, and then the whole profile is submitted.
				newUserInfo.setAvator(urlAfterUpload);///修改头像
				setUserInfo(newUserInfo);
				submitUserInfoChange();
			} else {
				dismissProgressDialog();
			}
		});
	}

	public void submitInfoChange() {
		// The submit button goes through uploadAvatar, so a changed avatar is uploaded before the
		// other fields, including gender, are saved.
		uploadAvatar();///这里进行修改
	}


	public void submitUserInfoChange(){
		// The server gets both the baseline and the edited copy. On a parsed reply, its userInfo
		// becomes the cached, bound and displayed user.
		HttpRequestYniot.updateUserInfo(oldUserInfo, getUserInfo(), 0, (int requestCode, String result, Exception e) -> {
			JSONObject jo = super.parseResult(result);
			if (jo != null) {
				UserInfo returnUserInfo = jo.getObject("userInfo", UserInfo.class);
				CacheUtil.saveLoginUser(returnUserInfo);
				setUserInfo(returnUserInfo);

				Glide.with(context).asBitmap().load(returnUserInfo.getAvator()).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						civUserAvatar.setImageBitmap(resource);
					}
				});
				showShortToast("修改成功!");
				userInfoUpdated = true;
			}
			// This runs whether or not the reply parsed, so the progress dialog never stays open
			// after a reply.
			dismissProgressDialog();
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 1 stands for male and 2 for female, set on the bound object only. Nothing is sent until
		// the submit button is pressed.
		switch (checkedId){
			case R.id.rbGenderMale:
				getUserInfo().setSex(1);
				break;
			case R.id.rbGenderFemale:
				getUserInfo().setSex(2);
				break;
			default:
				break;
		}
	}
	//</submit(数据请求等,最重要)>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
}
