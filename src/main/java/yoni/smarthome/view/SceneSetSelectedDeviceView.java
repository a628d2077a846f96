/*
 * Shows one line describing a device chosen for a scene, using the VO's desc trimmed by
 * StringUtil. The VO is stored as the text view's tag so it can be recovered from the view.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.model.SceneSetSelectedDeviceVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SceneSetSelectedDeviceView extends BaseView<SceneSetSelectedDeviceVO> {

    public TextView tvSceneSetSelectedDevice;

    public SceneSetSelectedDeviceView(Activity context, ViewGroup parent) {
        super(context, R.layout.item_scene_set_selected_device, parent);
    }

    @Override
    public View createView() {
        tvSceneSetSelectedDevice = (TextView) findView(R.id.tv_scene_set_selected_device);

        return super.createView();
    }

    @Override
    public void bindView(SceneSetSelectedDeviceVO data) {

        super.bindView(data == null ? new SceneSetSelectedDeviceVO() : data);

        String text = StringUtil.getTrimedString(this.data.getDesc());
        tvSceneSetSelectedDevice.setText(text);
        // The tag is replaced on every bind, so it always matches the text shown.
        tvSceneSetSelectedDevice.setTag(this.data);
    }

}
