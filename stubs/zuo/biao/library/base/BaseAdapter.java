// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**Adapter whose rows are BaseViews: each row's BaseView is kept in the row's tag and bound again on reuse.
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends android.widget.BaseAdapter {

    protected Activity context;
    protected LayoutInflater inflater;
    protected List<T> list;
    private final int itemContainerResId;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    public BaseAdapter(Activity context) {
        this(context, 0);
    }

    /**@param itemContainerResId id of the view inside each row that takes the item clicks; 0 for the whole row
     */
    public BaseAdapter(Activity context, int itemContainerResId) {
        this.context = context;
        this.inflater = context.getLayoutInflater();
        this.itemContainerResId = itemContainerResId;
    }

    public abstract BV createView(int position, ViewGroup parent);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    public List<T> getList() {
        return list;
    }

    public void refresh(List<T> list) {
        this.list = list;
        notifyListDataSetChanged();
    }

    public void notifyListDataSetChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(this::notifyDataSetChanged);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
        notifyListDataSetChanged();
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        notifyListDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BV bv = convertView != null && convertView.getTag() instanceof BaseView ? (BV) convertView.getTag() : null;
        if (bv == null) {
            bv = createView(position, parent);
            convertView = bv.createView();
            convertView.setTag(bv);
        }
        bv.bindView(getItem(position), position, getItemViewType(position));

        final View row = convertView;
        View target = itemContainerResId == 0 ? null : row.findViewById(itemContainerResId);
        if (target == null) {
            target = row;
        }
        final AdapterView<?> adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
        if (onItemClickListener != null) {
            target.setOnClickListener(v -> onItemClickListener.onItemClick(adapterView, row, position, getItemId(position)));
        }
        if (onItemLongClickListener != null) {
            target.setOnLongClickListener(v -> onItemLongClickListener.onItemLongClick(adapterView, row, position, getItemId(position)));
        }
        return convertView;
    }
}
