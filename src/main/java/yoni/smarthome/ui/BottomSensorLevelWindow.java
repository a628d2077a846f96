/*
 * Lets the user edit a list of sensor level entries in a bottom window and returns only the
 * entries left enabled. The launch Intent carries either a given LevelData list, defaults for a
 * sensor type, or entries parsed from a parameter string. onCreate reads these into fields,
 * initData binds the list into the CommonSensorLevelListView from createView, and both the submit
 * button and the forward action call setResult, which filters the list that was handed to the
 * view.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.model.LevelData;
import yoni.smarthome.view.CommonSensorLevelListView;

import zuo.biao.library.base.BaseViewBottomWindow;
import zuo.biao.library.util.StringUtil;

public class BottomSensorLevelWindow extends BaseViewBottomWindow<List<LevelData>, CommonSensorLevelListView> {
	private static final String TAG = "BottomSensorLevelWindow";

	/**用于启动这个Activity的Intent
	 * @param context
	 * @return
	 */
	public static Intent createIntent(Context context, String title, int sensorId, int parentId, ArrayList<LevelData> levelData) {
		return new Intent(context, BottomSensorLevelWindow.class)
				.putExtra(INTENT_TITLE,title)
				.putExtra("KEY_SENSOR_ID_OR_POSITION", sensorId)
				.putExtra("KEY_SENSOR_PARENT_ID_OR_POSITION", parentId)
				.putExtra("KEY_SENSOR_DATA", levelData);
	}

	public static Intent createIntent(Context context, String title, int sensorId, int parentId, int type) {
		return createIntent(context,title,sensorId,parentId,LevelData.getDefaultData(context,type));
	}

	public static Intent createIntent(Context context, String title, int sensorId, int parentId,int type, String params) {
		// A null or empty params string falls back to the defaults for the type instead of being
		// parsed.
		return createIntent(context,title,sensorId,parentId, StringUtil.isEmpty(params)? LevelData.getDefaultData(context,type) : LevelData.parseParams(context,type,params));
	}

	private CommonSensorLevelListView commonSensorLevelListView;
	private ArrayList<LevelData> levelData;
	private Button btnSubmit;
	private String title;
	private int parentId;
	private int sensorId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_sensor_level_list_bottom_window);
		intent = getIntent();
		sensorId = intent.getIntExtra("KEY_SENSOR_ID_OR_POSITION",-1);
		parentId = intent.getIntExtra("KEY_SENSOR_PARENT_ID_OR_POSITION",-1);
		title = intent.getStringExtra(INTENT_TITLE);
		// The extra is put as an ArrayList<LevelData> by createIntent, which is what makes this
		// unchecked cast hold.
		levelData = (ArrayList<LevelData>) intent.getSerializableExtra("KEY_SENSOR_DATA");
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {//必须调用
		super.initView();
		// The submit button does the same as onForwardClick: build the result, then close.
		findView(R.id.btnSubmit, v -> {
			setResult();
			finish();
		});
	}

	@Override
	public void initData() {//必须调用
		super.initData();
		commonSensorLevelListView.bindView(levelData);
	}

	@Override
	protected CommonSensorLevelListView createView() {
		// sensorId is passed to the view when it is built; the base class calls this factory.
		commonSensorLevelListView = new CommonSensorLevelListView(this,sensorId);
		return commonSensorLevelListView;
	}

	@Override
	protected void setResult() {
		//只回传已启用的项
		intent = new Intent();
		ArrayList<LevelData> selectedList = new ArrayList<>();
		// Only enabled entries are returned, in their original order; e.g. three entries with the
		// second disabled yield a two-entry result.
		for(LevelData levelData : levelData) {
			if(levelData.isEnabled()) {
				selectedList.add(levelData);
			}
		}
		intent.putExtra("KEY_SENSOR_DATA", selectedList);
		intent.putExtra("KEY_SENSOR_ID_OR_POSITION", sensorId);
		intent.putExtra("KEY_SENSOR_PARENT_ID_OR_POSITION", parentId);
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
	public void initEvent() {//必须调用
		super.initEvent();
		// Tapping the root area closes without setResult, so the caller receives the default
		// canceled result.
		vBaseBottomWindowRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public String getTitleName() {
		return title;
	}

	@Override
	public String getForwardName() {
		return null;
	}

	@Override
	public String getReturnName() {
		return null;
	}
}
