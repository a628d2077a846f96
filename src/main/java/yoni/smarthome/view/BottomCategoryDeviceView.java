/*
 * Shows one category block of a device picker: a header with the category name and a divider, then
 * the category's devices in a GridView, or in a ListView for layout type 1. bindView finds the
 * longest device name in each grid row and gives every device in that row the same display height
 * based on it. It then installs a BottomDeviceAdapter whose click handler flips each device's
 * selected flag and redraws that item to match. A click on this view binds the current data again,
 * which rebuilds the adapter from the flags.
 */
package yoni.smarthome.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.adapter.BottomDeviceAdapter;
import yoni.smarthome.model.CategoryDevice;
import yoni.smarthome.model.Device;
import yoni.smarthome.util.AppUtils;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.CommonUtil;

public class BottomCategoryDeviceView extends BaseView<CategoryDevice> implements View.OnClickListener {
    private static final String TAG = "BottomCategoryDeviceView";

    private TextView tvCategoryName;
    private View vCategoryDivider;
    private GridView lvDeviceGrid;
    private ListView lvDeviceList;
    private BottomDeviceAdapter deviceAdapter;
    /**
     * Types 0 and 2 use the grid layout and type 1 the list layout; type 2 shows selection with a
     * checkbox.
     */
    private int layoutType = 0;
    private int columnCnt = 4;
    /**
     * Passed unchanged to the adapter.
     */
    private int height;
    private boolean singleCategory = false;

    public BottomCategoryDeviceView(Activity context, ViewGroup group, int type, int height, int columnCount) {
        // The layout is picked by the static getViewIdByType because super must run before any
        // field is assigned.
        super(context, getViewIdByType(type), group);
        this.layoutType = type;
        this.height = height;
        // A column count of zero or less keeps the default of 4.
        if (columnCount > 0) {
            this.columnCnt = columnCount;
        }
    }

    public BottomCategoryDeviceView(Activity context, ViewGroup group, int type, int height, int columnCount, boolean singleCategoryEnable) {
        super(context, getViewIdByType(type), group);
        this.layoutType = type;
        this.height = height;
        if (columnCount > 0) {
            this.columnCnt = columnCount;
        }
        this.singleCategory = singleCategoryEnable;
    }


    @Override
    public View createView() {
        vCategoryDivider = findView(R.id.vCategoryDivider);
        tvCategoryName = findView(R.id.tvCategoryName);
        // Both layouts give the container the id lvBaseList, so the type decides whether it is
        // used as a ListView or a GridView.
        if (layoutType == 1) {
            lvDeviceList = findViewById(R.id.lvBaseList);
        } else {
            lvDeviceGrid = findViewById(R.id.lvBaseList);
            lvDeviceGrid.setNumColumns(columnCnt);
        }
        return super.createView();
    }

    @Override
    public void bindView(final CategoryDevice categoryDevice) {
        if (categoryDevice != null) {
            this.tvCategoryName.setText(categoryDevice.getName());
            // INVISIBLE rather than GONE keeps the header's space when only one category is shown.
            tvCategoryName.setVisibility(singleCategory ? View.INVISIBLE : View.VISIBLE);
            vCategoryDivider.setVisibility(singleCategory ? View.INVISIBLE : View.VISIBLE);

            List<Device> deviceList = categoryDevice.getDeviceList();
            List<Integer> calcWidthList = new ArrayList<>();
            if (deviceList != null && deviceList.size() > 0) {
                // 循环计算
                int tmpMaxLength = 0;
                for (int i = 0; i < deviceList.size(); i++) {
                    Device tmpDev = deviceList.get(i);
                    int length = CommonUtil.calcCharShowLength(tmpDev.getName());
                    if (tmpMaxLength < length) {
                        tmpMaxLength = length;
                    }
                    // A row closes at every columnCnt-th device or at the last one; with 4 columns
                    // and 6 devices the rows close at i = 3 and i = 5, which gives two widths.
                    if ((i != 0 && (i + 1) % columnCnt == 0) || (i + 1) == deviceList.size()) {
                        // 新的一行或全部循环完成,暂存该行的长度
                        calcWidthList.add(tmpMaxLength);
                        tmpMaxLength = 0;
                    }
                }

                // 重新赋值deviceList
                for (int i = 0; i < deviceList.size(); i++) {
                    Device tmpDev = deviceList.get(i);
                    // i / columnCnt is the row index, so all devices in a row share that row's
                    // longest name; a longest length of 25 gives ((25 / 11) + 1) * 18 = 54.
                    int showNameWidth = calcWidthList.get(i / columnCnt);
                    tmpDev.setShowHeight(((showNameWidth / 11) + 1) * 18);
                }
            }

            deviceAdapter = new BottomDeviceAdapter(context, layoutType, height);
            deviceAdapter.refresh(deviceList);
            deviceAdapter.setOnItemClickListener((parent, itemView, position, id) -> {
                if (position >= 0) {
                    Device dev = deviceList.get(position);
                    // The flag is read before it changes: the item is drawn for the new state
                    // !selected, and the flag itself is flipped only after the switch.
                    boolean selected = dev.isSelected();
                    switch (layoutType) {
                        case 0:
                            // 背景色
                            itemView.setBackgroundResource(BottomDeviceView.getBackgroundRID(!selected));
                            // 选中状态
                            itemView.findViewById(R.id.ivCheckedImage).setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                            break;
                        case 1:
                            // 背景色
                            itemView.setBackgroundResource(BottomDeviceView.getBackgroundRID(!selected));
                            // 选中状态
                            itemView.findViewById(R.id.ivCheckedImage).setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                            break;
                        case 2:
                            // 选中状态
                            itemView.findViewById(R.id.ivCheckedImage).setVisibility(View.INVISIBLE);
                            // The checkbox may be missing from the item layout, so it is looked up
                            // and null-checked before use.
                            View v = itemView.findViewById(R.id.cbDeviceCheckBox);
                            if (v != null) {
                                v.setVisibility(View.VISIBLE);
                                // 选中状态
                                ((CheckBox) itemView.findViewById(R.id.cbDeviceCheckBox)).setChecked(!selected);
                            }
                            break;
                    }
                    // 设置状态点击
                    dev.setSelected(!selected);
                }
            });
            if (layoutType == 1) {
                lvDeviceList.setAdapter(deviceAdapter);
                // Only the ListView has its height set from its children; the grid is left to its
                // layout.
                AppUtils.setListViewHeightBasedOnChildren(lvDeviceList);
            } else {
                lvDeviceGrid.setAdapter(deviceAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until valid data has been bound.
        if (!BaseModel.isCorrect(data)) {
            return;
        }
        switch (v.getId()) {
            default:
                // Binding again builds a new adapter, so every item is redrawn from the current
                // selected flags.
                bindView(data);
                break;
        }
    }

    /**
     * Type 1 and unknown types get the list layout; types 0 and 2 share the grid layout.
     */
    private static int getViewIdByType(int type) {
        int id;
        switch (type) {
            case 0:
                id = R.layout.common_category_device_grid_view;
                break;
            case 1:
                id = R.layout.common_category_device_list_view;
                break;
            case 2:
                id = R.layout.common_category_device_grid_view;
                break;
            default:
                id = R.layout.common_category_device_list_view;
                break;
        }
        return id;
    }
}
