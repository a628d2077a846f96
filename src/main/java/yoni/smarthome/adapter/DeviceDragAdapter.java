/*
 * Feeds a drag-sortable grid of MainDeviceVO devices. It keeps its own copy of the data, builds
 * each cell with an icon chosen from the device type, and starts a shake animation on every bound
 * cell. When the grid library reports a move through onItemMoved, the backing list is reordered in
 * place, so getData returns the new order. setData and setInEditMode both trigger a redraw. The
 * grid reference is taken from the first parent passed to getView.
 */
package yoni.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import yoni.smarthome.R;
import yoni.smarthome.model.MainDeviceVO;
import yoni.smarthome.util.DensityUtil;
import yoni.smarthome.util.Dictionary;

/**
 * 可拖拽的设备
 */
public class DeviceDragAdapter extends BaseAdapter implements OnItemMovedListener {
    //所有数据
    private List<MainDeviceVO> data = new ArrayList<>();
    //可拖拽 与 固定
    private boolean inEditMode = false;
    // 上下文信息
    private Context context;
    //list视图
    private GridView mGridView;

    /**
     * Copies the entries into the internal list, so later changes to the caller's list are not
     * seen; passing null makes addAll throw.
     */
    public DeviceDragAdapter(Context context, List<MainDeviceVO> data) {
        super();
        this.context = context;
        this.data.addAll(data);
    }

    /**
     * 返回所有数据
     *
     * @return
     */
    public List<MainDeviceVO> getData() {
        // Returns the live internal list, not a copy, so it reflects drag reorders, and edits made
        // through it affect the grid.
        return data;
    }

    public void setData(List<MainDeviceVO> data) {
        // Clearing and refilling keeps the same list object, so references obtained from getData
        // stay valid.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setInEditMode(boolean mode) {
        this.inEditMode = mode;
        notifyDataSetChanged();
    }

    /**
     * 总数
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * 根据索引返回数据
     */
    @Override
    public MainDeviceVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after a drag.
        return position;
    }

    /**
     * 判断某个不可拖动
     *
     * @param position
     * @return
     */
    @Override
    public boolean isFixed(int position) {
        // 返回false 表示可拖拽 默认都可拖拽
        return false;
    }

    /**
     * 返回子视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only the first parent is kept; the cast throws if the adapter is attached to anything
        // other than a GridView.
        if (mGridView == null) {
            mGridView = (GridView) parent;
        }

        // 复用convertView
        if (convertView == null) {
            // Inflated with attachToRoot false so the grid adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.device_area);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_device_img_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_device_txt_icon);
            // Each new holder gets its own Random for the animation offset.
            holder.random = new Random();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 取得数据对象
        MainDeviceVO item = getItem(position);

        String deviceType = item.getDeviceType();
        // A "yingshi" type is mapped to the code 8004 before parsing; any other non-numeric type
        // makes parseInt throw NumberFormatException.
        if ("yingshi".equals(deviceType)) {
            deviceType = "8004";
        }
        //根据图标获得图片
        int resId = Dictionary.getInstance().getDeviceImageResId(Integer.parseInt(deviceType), true);
        holder.icon.setBackgroundResource(resId);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        // The icon size is forced to a 64 dp square, converted to pixels.
        param.width = DensityUtil.dip2px(context, 64.0f);
        param.height = DensityUtil.dip2px(context, 64.0f);
        holder.icon.setLayoutParams(param);
        holder.name.setText(item.getName());

        //设定动画
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.frequently_device_shake);
        //设置随机动画延迟时间
        shake.setStartOffset(holder.random.nextInt(50));
        // The shake restarts on every bind, including rebinding of recycled views.
        holder.linearLayout.startAnimation(shake);

        return convertView;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // 重新放好数据
        data.add(to, data.remove(from));
    }

    /**
     * Stored on each cell with setTag, so recycled views skip the findViewById lookups.
     */
    static class ViewHolder {
        // 可按键部分
        public LinearLayout linearLayout;
        // 设备图标
        public ImageView icon;
        // 设备名
        public TextView name;
        // 用于产生一个随机数
        public Random random;
    }
}
