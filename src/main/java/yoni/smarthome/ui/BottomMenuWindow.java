/*
 * Bottom sheet activity that builds its whole layout in code from the intent's extras: an optional
 * grey title, one row per name, a gap and a cancel row over a dimmed backdrop. Item rows carry
 * their index as tag; tapping one records it in selected and hands off to onForwardClick, while
 * any other tap finishes. setResult then maps the index to an id. onCreate must store intent and
 * view before initView, initData and initEvent read them.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseBottomWindow;

/**
 * 底部菜单. The result (RESULT_OK) holds the chosen item's id (its position when no ids were
 * given) as RESULT_ITEM_ID, the caller's data string as RESULT_DATA and the caller's
 * INTENT_ITEM_NAME as RESULT_NAME.
 */
public class BottomMenuWindow extends BaseBottomWindow implements View.OnClickListener {

	public static final String INTENT_ITEMS = "INTENT_ITEMS";
	public static final String INTENT_ITEM_IDS = "INTENT_ITEM_IDS";
	public static final String INTENT_DATA = "INTENT_DATA";
	public static final String INTENT_ITEM_NAME = "INTENT_ITEM_NAME";

	public static final String RESULT_ITEM_ID = "RESULT_ITEM_ID";
	public static final String RESULT_DATA = "RESULT_DATA";
	public static final String RESULT_NAME = "RESULT_NAME";

	public static Intent createIntent(Context context, String[] names) {
		return createIntent(context, names, null, null);
	}

	public static Intent createIntent(Context context, String[] names, int[] ids, String data) {
		return new Intent(context, BottomMenuWindow.class)
				.putExtra(INTENT_ITEMS, names)
				.putExtra(INTENT_ITEM_IDS, ids)
				.putExtra(INTENT_DATA, data);
	}

	private String[] names;
	private int[] ids;
	private LinearLayout llMenu;
	/**
	 * -1 means nothing chosen; setResult then leaves the result unset.
	 */
	private int selected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();

		// The sheet is built in code: a scrim with the items and a cancel row at its bottom.
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0x80000000);
		llMenu = new LinearLayout(this);
		llMenu.setOrientation(LinearLayout.VERTICAL);
		llMenu.setBackgroundColor(Color.WHITE);
		// Clickable so taps on the sheet itself are consumed and don't reach the backdrop's
		// finishing listener.
		llMenu.setClickable(true);
		root.addView(llMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		view = root;
		setContentView(root);

		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		super.initView();
		vBaseBottomWindowRoot = view;
	}

	@Override
	public void initData() {
		super.initData();
		names = intent.getStringArrayExtra(INTENT_ITEMS);
		ids = intent.getIntArrayExtra(INTENT_ITEM_IDS);
		// With no names there is nothing to show, so the window closes at once.
		if (names == null || names.length == 0) {
			finish();
			return;
		}
		String title = intent.getStringExtra(INTENT_ITEM_NAME);
		if (title != null && !title.trim().isEmpty()) {
			TextView tvTitle = addRow(title, 14, Color.GRAY);
			// Must follow addRow, whose setOnClickListener made the row clickable; now a tap on
			// the title falls through to the sheet and is ignored.
			tvTitle.setClickable(false);
		}
		for (int i = 0; i < names.length; i++) {
			addRow(names[i], 17, Color.BLACK).setTag(i);
		}
		View gap = new View(this);
		gap.setBackgroundColor(0xFFF0F0F0);
		llMenu.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
		// The cancel row has no tag, so onClick finishes with no selection.
		addRow("取消", 17, Color.GRAY);
	}

	private TextView addRow(String text, int textSize, int color) {
		TextView row = new TextView(this);
		row.setText(text);
		row.setTextSize(textSize);
		row.setTextColor(color);
		row.setGravity(Gravity.CENTER);
		row.setOnClickListener(this);
		llMenu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
		return row;
	}

	private int dp(int value) {
		// Rounded to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5, cast to 138.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		vBaseBottomWindowRoot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			selected = (Integer) v.getTag();
			onForwardClick(v);
		} else {
			finish();
		}
	}

	@Override
	protected void setResult() {
		if (selected < 0) {
			return;
		}
		// Ids shorter than names fall back to the position: with ids {7, 9}, index 1 gives 9 and
		// index 2 gives 2.
		Intent result = new Intent()
				.putExtra(RESULT_ITEM_ID, ids != null && selected < ids.length ? ids[selected] : selected)
				.putExtra(RESULT_DATA, intent.getStringExtra(INTENT_DATA))
				.putExtra(RESULT_NAME, intent.getStringExtra(INTENT_ITEM_NAME));
		setResult(RESULT_OK, result);
	}
}
