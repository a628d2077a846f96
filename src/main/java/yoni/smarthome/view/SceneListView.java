/*
 * Shows a saved scene as an icon and a name. The scene's icon field is a 1-based number string
 * mapped into the images array, and the VO is kept as the image's tag.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.SceneVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SceneListView extends BaseView<SceneVO> {

    public ImageView ivSceneIcon;
    public TextView tvSceneName;

    public SceneListView(Activity context, ViewGroup parent) {
        super(context, R.layout.item_scene_list, parent);
    }

    /**
     * Index 0 holds scene1, so icon "1" shows scene1 and "12" shows scene12.
     */
    private int [] images =
            new int[]{
            R.drawable.scene1,
            R.drawable.scene2,
            R.drawable.scene3,
            R.drawable.scene4,
            R.drawable.scene5,
            R.drawable.scene6,
            R.drawable.scene7,
            R.drawable.scene8,
            R.drawable.scene9,
            R.drawable.scene10,
            R.drawable.scene11,
            R.drawable.scene12
    };

    @Override
    public View createView() {
        ivSceneIcon = (ImageView) findView(R.id.iv_scene_icon);
        tvSceneName = (TextView) findView(R.id.tv_scene_name);

        return super.createView();
    }

    @Override
    public void bindView(SceneVO data) {

        super.bindView(data == null ? new SceneVO() : data);

        // Icon numbers start at 1
        int num = Integer.parseInt(this.data.getIcon()) - 1;

        // Numbers outside the array, such as "0" giving -1 or "13" giving 12, leave the image
        // unchanged, so a reused cell keeps the picture of its last scene.
        if(images.length > num && num >= 0)
            ivSceneIcon.setImageResource(images[num]);

        ivSceneIcon.setTag(this.data);
        tvSceneName.setText(StringUtil.getTrimedString(this.data.getName()));
    }
}
