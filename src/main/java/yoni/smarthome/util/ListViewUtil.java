/*
 * Gives a ListView or GridView a fixed height equal to its content, so inside a scroll view it
 * shows its rows without scrolling itself. Each item is built fresh from the adapter and measured
 * at the list's width. The row heights, dividers or spacing, and padding are summed, and the total
 * goes into the view's layout params. It must run again whenever the adapter's data changes.
 */
package yoni.smarthome.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让滚动视图中的列表按内容撑开高度
 */
public class ListViewUtil {

    public static void fixListViewHeight(ListView listView) {
        setListViewHeightBaseOnChildren(listView, Integer.MAX_VALUE);
    }

    /**
     * @param maxRows 最多显示的行数, 多出的行在列表内滚动
     */
    public static void setListViewHeightBaseOnChildren(ListView listView, int maxRows) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // maxRows caps the rows measured: 10 items with maxRows 3 give three rows, and the rest
        // scroll inside the list.
        int rows = Math.min(adapter.getCount(), maxRows);
        int height = 0;
        for (int i = 0; i < rows; i++) {
            height += measureHeight(adapter.getView(i, null, listView), listView.getWidth());
        }
        // Dividers sit only between rows, so three rows add two; an empty adapter leaves just the
        // padding.
        height += listView.getDividerHeight() * Math.max(rows - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        setHeight(listView, height);
    }

    public static void fixGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView == null ? null : gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = Math.max(gridView.getNumColumns(), 1);
        int count = adapter.getCount();
        int height = 0;
        for (int first = 0; first < count; first += columns) {
            // a row is as tall as its tallest cell
            int row = 0;
            // Seven items in three columns form rows 0-2, 3-5 and 6.
            for (int i = first; i < Math.min(first + columns, count); i++) {
                row = Math.max(row, measureHeight(adapter.getView(i, null, gridView), gridView.getColumnWidth()));
            }
            height += row;
        }
        // Rounds up: (7 + 3 - 1) / 3 = 3 rows, so two spacings are added.
        int rows = (count + columns - 1) / columns;
        height += gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        setHeight(gridView, height);
    }

    private static int measureHeight(View item, int width) {
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Before layout the width is 0, so items are measured with no width limit.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
