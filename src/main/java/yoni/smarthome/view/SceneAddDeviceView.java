/*
 * Shows one group in the scene device picker: a title and a GridView of device cells. Each bind
 * builds a new SceneAddDeviceChildAdapter over the group's device list and passes cacheDataKey
 * along, so the child cells read and write one shared selection map.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.SceneAddDeviceChildAdapter;
import yoni.smarthome.model.SceneAddDeviceChildVO;
import yoni.smarthome.model.SceneAddDeviceVO;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class SceneAddDeviceView extends BaseView<SceneAddDeviceVO> implements View.OnClickListener {

    /**
     * Stays null when the two-argument constructor is used and is handed to the adapter as it is.
     */
    private String cacheDataKey;

    public SceneAddDeviceView(Activity context, ViewGroup parent) {
        super(context, R.layout.item_scene_add_select_device_list, parent);
    }
    public SceneAddDeviceView(Activity context, ViewGroup parent,String key) {
        super(context, R.layout.item_scene_add_select_device_list, parent);
        cacheDataKey=key;
    }

    public GridView gridView;
    public TextView txt;


    @Override
    public View createView() {
        gridView = (GridView) findView(R.id.showDeviceList);
        txt = (TextView) findView(R.id.deviceTitle);


        // The title gets this view as click listener, but onClick is empty, so a tap has no
        // effect.
        txt.setOnClickListener(this);

        return super.createView();
    }

    @Override
    public void bindView(SceneAddDeviceVO data) {
        super.bindView(data == null ? new SceneAddDeviceVO() : data);
        List<SceneAddDeviceChildVO> b = this.data.getDeviceList();
        // A new adapter is made on every bind; which cells show as checked comes from the shared
        // selection map, not from the adapter.
        SceneAddDeviceChildAdapter adapter = new SceneAddDeviceChildAdapter(context,b,cacheDataKey);
        gridView.setAdapter(adapter);
        txt.setText(StringUtil.getTrimedString(this.data.getName()));

    }


    @Override
    public void onClick(View v) {
    }
}
