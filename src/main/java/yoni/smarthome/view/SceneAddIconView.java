/*
 * Shows one icon that can be picked for a scene, with its name, using the same item layout as the
 * scene list. bindView stores the whole VO as the image's tag, so the chosen icon can be read back
 * from the image view.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.SceneAddIconVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SceneAddIconView extends BaseView<SceneAddIconVO> {


    public SceneAddIconView(Activity context, ViewGroup parent) {
        super(context, R.layout.item_scene_list, parent);
    }


    public ImageView ivSceneIcon;
    public TextView tvSceneName;

    @Override
    public View createView() {
        ivSceneIcon = (ImageView) findView(R.id.iv_scene_icon);
        tvSceneName = (TextView) findView(R.id.tv_scene_name);


        return super.createView();
    }

    @Override
    public void bindView(SceneAddIconVO data) {

        super.bindView(data == null ? new SceneAddIconVO() : data);
        // The drawable id comes straight from the VO; nothing checks it before use.
        ivSceneIcon.setImageResource(this.data.getResId());
        ivSceneIcon.setTag(this.data);
        tvSceneName.setText(StringUtil.getTrimedString(this.data.getName()));
    }
}
