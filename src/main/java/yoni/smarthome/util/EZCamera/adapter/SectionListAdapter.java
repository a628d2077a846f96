/*
 * Flattens the rows of a StandardArrayAdapter into one list, inserting an hour header before each
 * run of rows with a new hour. A DataSetObserver on the linked adapter rebuilds that list and
 * notifies this adapter whenever the source changes. Clicking a row marks it selected and tells an
 * OnHikItemClickListener, while a "more" row asks for more instead. As the list scrolls, the
 * pinned header shows the hour of the nearest header above the first visible row and is pushed up
 * when the next hour's header arrives.
 */
package yoni.smarthome.util.EZCamera.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.widget.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yoni.smarthome.R;
import yoni.smarthome.util.EZCamera.model.CloudPartInfoFileEx;
import yoni.smarthome.util.EZCamera.model.ClickedListItem;

/**
 * Shows the rows of a StandardArrayAdapter under hour headers (R.layout.list_section) and fills
 * the pinned header of a PinnedHeaderListView with the hour of the first visible row.
 */
public class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    public interface OnHikItemClickListener {
        void onHikItemClickListener(CloudPartInfoFile cloudPartInfoFile, ClickedListItem clickedListItem);

        void onHikMoreClickListener(boolean more);

        void onSelectedChangeListener(int index);
    }

    /**
     * getViewTypeCount returns 2 to match these, so the list recycles only views of the same type
     * and getView can reuse convertView without checking it.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_RECORD = 1;

    private final LayoutInflater inflater;
    private final StandardArrayAdapter linkedAdapter;
    /** A String is an hour header, an Integer the index of a row in linkedAdapter. */
    private final List<Object> rows = new ArrayList<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private OnHikItemClickListener onHikItemClickListener;
    /**
     * Index into linkedAdapter, not a list position; -1 means none selected.
     */
    private int selectedIndex = -1;

    public SectionListAdapter(Context context, LayoutInflater inflater, StandardArrayAdapter linkedAdapter, String tag) {
        this.inflater = inflater;
        this.linkedAdapter = linkedAdapter;
        // Without this observer, rows would keep stale indices after the source changes.
        linkedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildRows();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildRows();
                notifyDataSetInvalidated();
            }
        });
        buildRows();
    }

    /**
     * Example: source hours "09", "09", "10" give rows ["09", 0, 1, "10", 2]. A null hour adds no
     * header, so the row sits under the previous one. Selection is reset because indices may
     * shift.
     */
    private void buildRows() {
        rows.clear();
        selectedIndex = -1;
        String lastHour = null;
        for (int i = 0; i < linkedAdapter.getCount(); i++) {
            String hour = linkedAdapter.getItem(i).getHeadHour();
            if (hour != null && !hour.equals(lastHour)) {
                rows.add(hour);
                lastHour = hour;
            }
            rows.add(i);
        }
    }

    public void setOnHikItemClickListener(OnHikItemClickListener onHikItemClickListener) {
        this.onHikItemClickListener = onHikItemClickListener;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        Object row = rows.get(position);
        // A header returns its hour String; a row returns the linked item.
        return row instanceof Integer ? linkedAdapter.getItem((Integer) row) : row;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change whenever rows are rebuilt.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_SECTION : TYPE_RECORD;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked.
        return getItemViewType(position) == TYPE_RECORD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof String) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.list_section, parent, false);
            setSectionText(view, (String) row);
            return view;
        }
        final int index = (Integer) row;
        // A row reads "更多" for the "more" entry, otherwise its start and end times as HH:mm:ss.
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        CloudPartInfoFileEx fileEx = linkedAdapter.getItem(index);
        CloudPartInfoFile file = fileEx.getDataOne();
        ((TextView) view.findViewById(android.R.id.text1)).setText(fileEx.isMore() ? "更多" :
                timeFormat.format(new Date(file.getStartMillis())) + " - " + timeFormat.format(new Date(file.getEndMillis())));
        // The selected row gets a tinted background; every other row is reset to transparent,
        // since recycled views may carry the old tint.
        view.setBackgroundColor(index == selectedIndex ? 0x332A93D5 : Color.TRANSPARENT);
        // Set on each bind so the listener captures the row's current index.
        view.setOnClickListener(v -> onRecordClick(index));
        return view;
    }

    private void onRecordClick(int index) {
        if (onHikItemClickListener == null) {
            return;
        }
        CloudPartInfoFileEx fileEx = linkedAdapter.getItem(index);
        // A "more" row leaves the selection untouched.
        if (fileEx.isMore()) {
            onHikItemClickListener.onHikMoreClickListener(true);
            return;
        }
        // The selection is updated and redrawn before the listener is told.
        selectedIndex = index;
        notifyDataSetChanged();
        CloudPartInfoFile file = fileEx.getDataOne();
        onHikItemClickListener.onSelectedChangeListener(index);
        onHikItemClickListener.onHikItemClickListener(file, new ClickedListItem(index));
    }

    /** The header layout is a TextView, or holds one with id android:id/text1. */
    private static void setSectionText(View view, String hour) {
        // For hour "09" the header reads "09:00"; with no TextView found, nothing is set.
        TextView tv = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        if (tv != null) {
            tv.setText(hour + ":00");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the pinned header in step with the first visible position.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Outside the rows the pinned header is hidden.
        if (position < 0 || position >= rows.size()) {
            return PINNED_HEADER_GONE;
        }
        // The next hour's header pushes the pinned one up.
        if (position + 1 < rows.size() && rows.get(position + 1) instanceof String) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Searches back from position for the nearest header; Math.min keeps the start in range.
        // If no header lies above, the header keeps its old text.
        for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof String) {
                setSectionText(header, (String) rows.get(i));
                break;
            }
        }
        // Maps the 0–255 alpha to the view's 0–1 scale.
        header.setAlpha(alpha / 255f);
    }
}
