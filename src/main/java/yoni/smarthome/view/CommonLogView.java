/*
 * Shows one log entry as a row of two text fields, its title and its time: createView finds the
 * two TextViews and bindView copies the CommonLog values into them.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.CommonLog;

import zuo.biao.library.base.BaseView;

public class CommonLogView extends BaseView<CommonLog> implements View.OnClickListener {
private static final String TAG = "CommonLogView";
	
	public CommonLogView(Activity context, ViewGroup parentView) {
		super(context, R.layout.common_log_item_view, parentView);
	}

	private TextView tvLogTitle;
	private TextView tvLogTime;
	@Override
	public View createView() {
		
		tvLogTitle=findView(R.id.tvCommonLogTitle);
		tvLogTime=findView(R.id.tvCommonLogTime);
		return super.createView();
	}

	@Override
	public void bindView(CommonLog log) {
		// A null entry is skipped, leaving the texts from the row's previous binding.
		if(log==null){
			return;
		}
		tvLogTitle.setText(log.getTitle());
		tvLogTime.setText(log.getTime());
	}

	
	@Override
	public void onClick(View v) {
	}
}
