/*
 * Shows a bottom window that lists devices grouped by category, fetched from the bound host, and
 * returns the user's device selection to the caller. Callers build the launch Intent with one of
 * the createIntent variants, which pack a title, a situation, a display type, an optional int or
 * string flag and the preselected device IDs. onCreate unpacks these into fields before initView,
 * initData and initEvent run. initData requests the device list over HTTP and binds the parsed
 * categories into the list view that createView builds. Confirming calls setResult, which returns
 * the selection along with both flags unchanged, so the caller can tell which request the result
 * answers.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.model.CategoryDevice;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;
import yoni.smarthome.view.BottomCategoryDeviceListView;

import zuo.biao.library.base.BaseViewBottomWindow;
import zuo.biao.library.util.StringUtil;

public class BottomCategoryDeviceWindow extends BaseViewBottomWindow<List<CategoryDevice>,BottomCategoryDeviceListView> implements View.OnClickListener{
	private static final String TAG = "BottomCategoryDeviceWindow";
	/**
	 * Display mode handed to the list view: createGridIntent passes 0 and createListIntent passes
	 * 1, and 0 is also the default when the extra is absent.
	 */
	private int showType;
	/**
	 * Both flags are only echoed back in the result Intent; nothing in this class acts on their
	 * values.
	 */
	private String strFlag;
	private int intFlag;
	public final static String KEY_CATEGORY_DEVICE_WINDOW_INT_FLAG = "KEY_CATEGORY_DEVICE_WINDOW_INT_FLAG";
	public final static String KEY_CATEGORY_DEVICE_WINDOW_STR_FLAG = "KEY_CATEGORY_DEVICE_WINDOW_STR_FLAG";
	private static final String KEY_DEVICE_SHOW_TYPE = "KEY_DEVICE_SHOW_TYPE";
	private static final String KEY_DEVICE_SITUATION = "KEY_DEVICE_SITUATION";
	private static final String KEY_SELECTED_DEVICE_ID = "KEY_DEVICE_CATEGORY_LIST";
	private static final String KEY_DEVICE_CATEGORY_LIST = "KEY_SELECTED_DEVICE_ID";

	/**用于启动这个Activity的Intent
	 * @param context
	 * @param showType
	 * @param title
	 * @param situation
	 * @param categoryList
	 * @return
	 */
	public static Intent createIntent(Context context,int showType,String title, String situation, ArrayList<Integer> selectedDeviceIdList, String... categoryList) {
		// This variant carries no flag, so the result comes back with intFlag -1 and a null
		// strFlag.
		return new Intent(context, BottomCategoryDeviceWindow.class)
				.putExtra(INTENT_TITLE,title)
				.putExtra(KEY_DEVICE_SITUATION, situation)
				.putExtra(KEY_DEVICE_SHOW_TYPE, showType)
				.putIntegerArrayListExtra(KEY_SELECTED_DEVICE_ID, selectedDeviceIdList)
				.putExtra(KEY_DEVICE_CATEGORY_LIST, categoryList);
	}

	public static Intent createIntent(Context context,int showType,String title, String situation, int intFlag,ArrayList<Integer> selectedDeviceIdList, String... categoryList) {
		return new Intent(context, BottomCategoryDeviceWindow.class)
				.putExtra(INTENT_TITLE,title)
				.putExtra(KEY_DEVICE_SITUATION, situation)
				.putExtra(KEY_DEVICE_SHOW_TYPE, showType)
				.putExtra(KEY_CATEGORY_DEVICE_WINDOW_INT_FLAG, intFlag)
				.putIntegerArrayListExtra(KEY_SELECTED_DEVICE_ID, selectedDeviceIdList)
				.putExtra(KEY_DEVICE_CATEGORY_LIST, categoryList);
	}

	public static Intent createIntent(Context context, int showType, String title, String situation, String strFlag,ArrayList<Integer> selectedDeviceIdList, String... categoryList) {
		return new Intent(context, BottomCategoryDeviceWindow.class)
				.putExtra(INTENT_TITLE,title)
				.putExtra(KEY_DEVICE_SITUATION, situation)
				.putExtra(KEY_DEVICE_SHOW_TYPE, showType)
				.putExtra(KEY_CATEGORY_DEVICE_WINDOW_STR_FLAG, strFlag)
				.putIntegerArrayListExtra(KEY_SELECTED_DEVICE_ID, selectedDeviceIdList)
				.putExtra(KEY_DEVICE_CATEGORY_LIST, categoryList);
	}

	//showType 0: grid
	public static Intent createGridIntent(Context context, String title, String situation, String strFlag,ArrayList<Integer> selectedDeviceIdList, String... categoryList) {
		// Grid helper: it fixes showType at 0 and goes through the string-flag variant, so the
		// result echoes strFlag.
		return createIntent(context,  0,title, situation, strFlag, selectedDeviceIdList, categoryList);
	}


	//showType 1: list
	public static Intent createListIntent(Context context, String title, String situation,String strFlag,ArrayList<Integer> selectedDeviceIdList, String... categoryList) {
		return createIntent(context,  1, title, situation, strFlag, selectedDeviceIdList, categoryList);
	}
	private BottomCategoryDeviceListView bottomCategoryDeviceListView;
	private String[] categoryList;
	private String title;
	private String situation;
	private ArrayList<Integer> selectedDeviceIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_category_device_list_bottom_window);
		intent = getIntent();
		categoryList = intent.getStringArrayExtra(KEY_DEVICE_CATEGORY_LIST);
		// -1 stands for "no int flag given", which is the case for the variants that take a string
		// flag or no flag.
		intFlag = intent.getIntExtra(KEY_CATEGORY_DEVICE_WINDOW_INT_FLAG, -1);
		strFlag = intent.getStringExtra(KEY_CATEGORY_DEVICE_WINDOW_STR_FLAG);
		selectedDeviceIdList = intent.getIntegerArrayListExtra(KEY_SELECTED_DEVICE_ID);
		title = intent.getStringExtra(KEY_DEVICE_SITUATION);
		situation = intent.getStringExtra(KEY_DEVICE_SITUATION);
		showType = intent.getIntExtra(KEY_DEVICE_SHOW_TYPE,0);
		// The extras are read before these calls so that createView and initData find showType,
		// selectedDeviceIdList, categoryList and situation already set.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void setResult() {
		// A fresh Intent replaces the launch Intent, and both flags are always added, whichever
		// createIntent variant was used.
		intent = new Intent();
		intent.putExtra("KEY_SELECTED_DEVICE_LIST",bottomCategoryDeviceListView.getSelectedDeviceList());
		intent.putExtra(KEY_CATEGORY_DEVICE_WINDOW_INT_FLAG, intFlag);
		intent.putExtra(KEY_CATEGORY_DEVICE_WINDOW_STR_FLAG, strFlag);
		setResult(RESULT_OK, intent);
	}

	/**初始右上角确认按钮点击监听器
	 * 具体操作和要处理的逻辑自己写
	 * 若不在右上角，在别处，则自行设置点击监听
	 */
	@Override
	public void onForwardClick(View v) {
		setResult();
		finish();
	}

	@Override
	public void initView() {//必须调用
		super.initView();
	}

	@Override
	public void initData() {//必须调用
		super.initData();
		String hostAddress = CacheUtil.getCurrentHostAddress();
		// Without a host address no request is sent and the list stays unbound.
		if(StringUtil.isEmpty(hostAddress)) {
			showShortToast("请先绑定主机!");
			return;
		}
		// The categories are joined with a trailing comma, e.g. {"light","curtain"} becomes
		// "light,curtain,".
		StringBuilder categorySb = new StringBuilder();
		for(String str : categoryList) {
			categorySb.append(str).append(",");
		}
		HttpRequestYniot.getDeviceList(hostAddress,categorySb.toString(), situation, 0, (code, response, error) -> {
			JSONObject jsonObject = JSONObject.parseObject(response);
			// If the response does not parse into an object, the callback returns without binding,
			// so the list keeps its previous content.
			if (jsonObject == null) {
				return;
			}
			List<CategoryDevice> categoryDeviceList = new ArrayList<>();
			// Each top-level key is a category name, and its value is mapped to a CategoryDevice.
			// The key is stored on it because the mapped object only gets the name set here.
			for(String category : jsonObject.keySet()) {
				CategoryDevice categoryDevice = jsonObject.getJSONObject(category).toJavaObject(CategoryDevice.class);
				categoryDevice.setCategoryName(category);
				categoryDeviceList.add(categoryDevice);
			}
			containerView.bindView(categoryDeviceList);
		});
	}

	@Override
	protected BottomCategoryDeviceListView createView() {
		// The reference is kept so that setResult can read the selection later; showType and the
		// preselected IDs decide the initial layout and the checked devices.
		bottomCategoryDeviceListView = new BottomCategoryDeviceListView(getActivity(),showType,4, 0,selectedDeviceIdList);
		return bottomCategoryDeviceListView;
	}

	@Override
	public void initEvent() {//必须调用
		super.initEvent();

		/* 设置popup在点击外面的区域能退出
		 */
		vBaseBottomWindowRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {//直接使用containerView(或vBaseBottomWindowContainer).findViewById(int viewid)即可
		switch (v.getId()) {//这里处理点击事件
		default:
			break;
		}
	}


	/**重定义底部第一个按钮名称 > 默认"取消"
	 */
	@Override
	public String getReturnName() {
		return getResources().getString(R.string.bottom_device_window_cancel_text);
	}

	/**重定义顶栏第一个按钮名称 > 默认"完成"
	 */
	@Override
	public String getForwardName() {
		return getResources().getString(R.string.bottom_device_window_confirm_text);
	}

	/**重定义中间按钮名称，推荐这里写返回名称 > 默认为 activity 的label
	 */
	@Override
	public String getTitleName() {
		return null;
	}

}
