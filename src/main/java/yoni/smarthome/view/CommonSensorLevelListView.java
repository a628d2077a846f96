/*
 * Lists LevelData entries for a sensor inside a ListView: createView finds the list, and each
 * bindView builds a fresh CommonSensorLevelAdapter, loads the given list into it, attaches it and
 * then sizes the ListView from its children through AppUtils.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.CommonSensorLevelAdapter;
import yoni.smarthome.model.LevelData;
import yoni.smarthome.util.AppUtils;

import zuo.biao.library.base.BaseView;

public class CommonSensorLevelListView extends BaseView<List<LevelData>>{
    private static final String TAG ="CommonSensorLevelListView";

    public CommonSensorLevelListView(Activity context,int sensorId) {
        super(context, R.layout.common_sensor_list_fragment);
        this.sensorId=sensorId;
    }

    private int sensorId;
    @Override
    public View createView() {
        sensorDataListView =findView(R.id.lvBaseList);
        return super.createView();
    }
    /**
     * 声明数据对象
     */
    private ListView sensorDataListView;
    List<Integer> selectedDeviceIdList;

    @Override
    public void bindView(List<LevelData> orgList) {
        // Binding before createView has found the list does nothing.
        if(sensorDataListView ==null) {
            return;
        }
        CommonSensorLevelAdapter deviceAdpter = new CommonSensorLevelAdapter(context);
        deviceAdpter.refresh(orgList);
        if(selectedDeviceIdList==null){
            selectedDeviceIdList=new ArrayList<Integer>();
        }

        // Item clicks are accepted but have no effect.
        deviceAdpter.setOnItemClickListener((parent,itemView,position,id)->{
        });
        sensorDataListView.setAdapter(deviceAdpter);
        // This must follow setAdapter, because the height is measured from the rows the new
        // adapter produces.
        AppUtils.setListViewHeightBasedOnChildren(sensorDataListView);
    }
}
