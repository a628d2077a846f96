/*
 * Displays one remote-control category as a list item with a name and an image. The image resource
 * is looked up in the Dictionary singleton, using the category id converted to a string as the
 * key.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.TransponderRemoterCategoryVO;
import yoni.smarthome.util.Dictionary;

import zuo.biao.library.base.BaseView;

public class TransponderRemoterCategoryView extends BaseView<TransponderRemoterCategoryVO> {

    private ImageView ivMainDeviceTransponderRemoterCategory;
    private TextView tvMainDeviceTransponderRemoterCategory;

    public TransponderRemoterCategoryView(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.item_main_device_transponder_rmoter_category_list,viewGroup);
    }

    @Override
    public View createView() {
        tvMainDeviceTransponderRemoterCategory = findView(R.id.tv_main_device_transponder_remoter_category);
        ivMainDeviceTransponderRemoterCategory = findView(R.id.iv_main_device_transponder_remoter_category);
        return super.createView();
    }

    @Override
    public void bindView(TransponderRemoterCategoryVO transponderRemoterCategoryVO) {
        tvMainDeviceTransponderRemoterCategory.setText(transponderRemoterCategoryVO.getCategoryName());
        // A result of -1 means no image is mapped for this id. In that case the image view is left
        // as it is.
        int res = Dictionary.getInstance().getTransponderRemoterImage(String.valueOf(transponderRemoterCategoryVO.getCategoryId()));
        if (res != -1) {
            ivMainDeviceTransponderRemoterCategory.setImageResource(res);
        }
        // The model is tagged on the image view, not on the text view, so any code reading it back
        // has to use the image view.
        ivMainDeviceTransponderRemoterCategory.setTag(transponderRemoterCategoryVO);
    }
}
