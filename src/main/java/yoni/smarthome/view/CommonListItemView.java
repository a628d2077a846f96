/*
 * Renders one swipeable list row from a CommonListItem: createView looks up the title, subtitle,
 * two icons, delete button and swipe container, and bindView fills them, hiding the subtitle or an
 * icon when it has no value. Tapping the delete button closes the swipe layout and reports the
 * item's id and row position to the OnItemDeleteListener given at construction.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import yoni.smarthome.R;
import yoni.smarthome.interfaces.OnItemDeleteListener;
import yoni.smarthome.model.CommonListItem;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class CommonListItemView extends BaseView<CommonListItem> implements View.OnClickListener {
private static final String TAG = "CommonListItemView";

	/**
	 * May be null; delete taps then still toggle the swipe layout but no one is notified.
	 */
	private OnItemDeleteListener onItemDeleteListener;
	public CommonListItemView(Activity context, ViewGroup parentView,OnItemDeleteListener onItemDeleteListener) {
		super(context, R.layout.common_item_list_view, parentView);
		this.onItemDeleteListener=onItemDeleteListener;
	}

	private TextView tvCommonItemSubTitle;
	private TextView tvCommonItemTitle;
	private ImageView ivCommonBtnDelete;
	private LinearLayout llCommonContentContainer;
	private SwipeLayout slCommonContainer;
	private ImageView ivRightIcon;
	private ImageView ivLeftIcon;
	@Override
	public View createView() {
		
		tvCommonItemTitle=findView(R.id.tvMainTitle);
		tvCommonItemSubTitle=findView(R.id.tvSubTitle);
		ivRightIcon=findView(R.id.ivRightIcon);
		ivLeftIcon=findView(R.id.ivLeftIcon);
		ivCommonBtnDelete=findView(R.id.ivCommonBtnDelete);
		slCommonContainer=findView(R.id.slCommonContainer);
		llCommonContentContainer=findView(R.id.llCommonContentContainer);
		return super.createView();
	}

	@Override
	public void bindView(CommonListItem general) {
		// A null item returns early and resets nothing, so the row keeps whatever it showed from
		// its last binding.
		if(general==null){
			return;
		}
		ivCommonBtnDelete.setOnClickListener(this);
		tvCommonItemTitle.setText(general.getTitle());
		String s=general.getSubtitle();
		if(StringUtil.isEmpty(s)){
			tvCommonItemSubTitle.setVisibility(View.GONE);
		}else{
			tvCommonItemSubTitle.setVisibility(View.VISIBLE);
			tvCommonItemSubTitle.setText(s);
		}
		// A resource id of 0 or below means no icon, so the view is hidden rather than left
		// showing a reused row's old image.
		if(general.getLeftIconResId()>0){
			ivLeftIcon.setVisibility(View.VISIBLE);
			ivLeftIcon.setImageResource(general.getLeftIconResId());
		}else{
			ivLeftIcon.setVisibility(View.GONE);
		}
		if(general.getRightIconResId()>0){
			ivRightIcon.setVisibility(View.VISIBLE);
			ivRightIcon.setImageResource(general.getRightIconResId());
		}else{
			ivRightIcon.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ivCommonBtnDelete:
			slCommonContainer.toggle(true);
			if(onItemDeleteListener!=null){
				// The model id is narrowed to int, and -1 is sent when no data is bound; position
				// is the inherited row index.
				onItemDeleteListener.onItemDeleted(data==null?-1:(int)data.getId(),position);
			}
			break;
		default:
			break;
		}
	}
}
