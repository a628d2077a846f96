/*
 * Screen that reads a user id from its intent and closes on a bottom drag; its view, data and
 * event hooks are empty.
 */
package yoni.smarthome.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import yoni.smarthome.R;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**我的足迹界面
 */
public class MyHistoryActivity extends BaseActivity
		implements OnBottomDragListener{

	//启动方法<<<<<<<<<<<<<<<<<<<<<<

	public static Intent createIntent(Context context, int userId) {
		// The int id is widened to long so that getLongExtra in onCreate finds it; an int extra
		// would not be read as a long, and the default would be used instead.
		return new Intent(context, MyHistoryActivity.class)
				.putExtra("INTENT_USER_ID", (long) userId);
	}


	//启动方法>>>>>>>>>>>>>>>>>>>>>>



	//生命周期<<<<<<<<<<<<<<<<<<<<<<

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_my_history, this);

		intent = getIntent();
		// Keeps 0 when the extra is absent.
		userId = intent.getLongExtra("INTENT_USER_ID", userId);

		initView();
		initData();
		initEvent();
	}

	private long userId = 0;


	//生命周期>>>>>>>>>>>>>>>>>>>>>>



	//UI显示区(操作UI)<<<<<<<<<<<<<<<<<<<<<<

	/**界面布局初始化
	 */
	@Override
	public void initView() {//必须调用
	}


	@Override
	public void initData() {//必须调用
	}

	//UI显示区(操作UI)>>>>>>>>>>>>>>>>>>>>>>



	//实现各种监听(以及监听回调)<<<<<<<<<<<<<<<<<<<<<<


	@Override
	public void initEvent() {//必须调用
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		finish();
	}


	//实现各种监听(以及监听回调)>>>>>>>>>>>>>>>>>>>>>>

}
