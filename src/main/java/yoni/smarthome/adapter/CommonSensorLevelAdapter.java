/*
 * Displays LevelData entries in CommonSensorLevelView rows on the library BaseAdapter. The
 * constructor takes no list, and each row view is built from the context and parent alone.
 */
package yoni.smarthome.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import yoni.smarthome.model.LevelData;
import yoni.smarthome.view.CommonSensorLevelView;

import zuo.biao.library.base.BaseAdapter;

public class CommonSensorLevelAdapter extends BaseAdapter<LevelData, CommonSensorLevelView> {
    public CommonSensorLevelAdapter(Activity context) {
        super(context);
    }
    @Override
    public CommonSensorLevelView createView(int position, ViewGroup parent) {
        return new CommonSensorLevelView(context, parent );
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever entries move.
        return position;
    }
}
