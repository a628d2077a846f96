/*
 * Bottom panel that lists devices grouped by category and tracks which ones are selected. bindView
 * flattens every category's devices and marks each device whose id is in the selected-id list
 * given to the constructor. It then works out the height handed to the adapter and installs a
 * fresh BottomCategoryDeviceAdapter on the ListView. getSelectedDeviceList later reads the same
 * Device objects back, so it must be called after bindView.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.BottomCategoryDeviceAdapter;
import yoni.smarthome.model.CategoryDevice;
import yoni.smarthome.model.Device;

import zuo.biao.library.base.BaseView;

/**
 * 自定义BottomView:底部弹出的置底View
 */
public class BottomCategoryDeviceListView extends BaseView<List<CategoryDevice>> implements View.OnClickListener {
    private static final String TAG = "BottomDeviceView";

    private BottomCategoryDeviceAdapter adapter;
    private ListView deviceListView;
    /**
     * Columns per row for the adapter; the constructor always overwrites this default.
     */
    private int columnCnt = 4;
    List<CategoryDevice> categoryDeviceList;
    List<Integer> selectedDeviceIdList;
    private int layoutType;

    private int totalHeight;                // 最大高度限制

    public BottomCategoryDeviceListView(Activity context, int layoutType, int columnCnt, int maxHeight, ArrayList<Integer> selectedDeviceIdList) {
        super(context, R.layout.common_category_device_list_bottom_view);
        this.columnCnt = columnCnt;
        this.selectedDeviceIdList = selectedDeviceIdList;
        this.layoutType = layoutType;
        // A maxHeight of zero or less falls back to the device_bottom_window_height dimension;
        // layout type 0 later replaces this value in bindView.
        this.totalHeight = maxHeight <= 0 ? (int) getDimension(R.dimen.device_bottom_window_height) : maxHeight;
    }

    @Override
    public View createView() {
        deviceListView = findView(R.id.lvBaseList);
        return super.createView();
    }

    @Override
    public void bindView(final List<CategoryDevice> categoryDeviceList) {
        this.categoryDeviceList = categoryDeviceList;
        List<Device> tmpDevice = new ArrayList<>();
        if (layoutType == 0) {
            // Layout type 0 ignores the constructor height and rebuilds it from the number of
            // categories below.
            totalHeight = 0;
        }
        if (categoryDeviceList != null) {
            for (CategoryDevice categoryDevice : categoryDeviceList) {
                List<Device> deviceList = categoryDevice.getDeviceList();
                // Each category must carry a non-null device list, since size() is called on it
                // directly.
                int deviceNum = deviceList.size();
                switch (layoutType) {
                    case 0:
                        // 计算总行数
                        int lineNum = deviceNum / columnCnt + (deviceNum % columnCnt);
                        // 每个分类增加高度100
                        totalHeight += 100;
                }
                tmpDevice.addAll(deviceList);
            }
        }

        // A null selection list leaves every device unselected.
        if (selectedDeviceIdList == null) {
            selectedDeviceIdList = new ArrayList<>();
        }

        // 标记已选中的设备清单
        for (Device tmpDev : tmpDevice) {
            // Each flag is cleared first, so a device selected by an earlier bind loses its mark
            // unless its id is still listed.
            tmpDev.setSelected(false);
            for (Integer selectedDeviceId : selectedDeviceIdList) {
                if (selectedDeviceId == tmpDev.getDeviceId()) {
                    tmpDev.setSelected(true);
                    break;
                }
            }
        }
        // A new adapter is built on every bind, using the final totalHeight.
        adapter = new BottomCategoryDeviceAdapter(context, layoutType, columnCnt, totalHeight);
        adapter.refresh(categoryDeviceList);

        // 设置分割线
        deviceListView.setDivider(getDrawable(R.drawable.list_item_blank_divider));
        deviceListView.setAdapter(adapter);
        deviceListView.smoothScrollToPosition(0);
    }

    public ArrayList<Device> getSelectedDeviceList() {
        ArrayList<Device> selectedDeviceList = new ArrayList<>();
        // Reads the live isSelected flags, so changes made to these Device objects after bindView
        // are included; calling it before bindView fails on the null list.
        for (CategoryDevice categoryDevice : categoryDeviceList) {
            List<Device> tmpDevice = categoryDevice.getDeviceList();
            for (Device dev : tmpDevice) {
                if (dev.isSelected()) {
                    selectedDeviceList.add(dev);
                }
            }
        }
        return selectedDeviceList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
