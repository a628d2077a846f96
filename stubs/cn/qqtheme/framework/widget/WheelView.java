// Stand-in for the cn.qqtheme.framework picker library (not served by any registry): written from the app's call sites.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**A wheel of text items (the platform's scrolling NumberPicker) that keeps one selected item.
 */
public class WheelView extends NumberPicker {

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    private final List<String> items = new ArrayList<>();
    private OnWheelViewListener listener;
    private final Paint linePaint = new Paint();
    private boolean lineVisible = true;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> fire(true));
        setSelectionDividerHeight(0);
        linePaint.setColor(0xFF83CDE6);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /**The wheel sizes itself to its items, so only the width of the given params is kept.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.setLayoutParams(params);
    }

    /**@param sp text size in scaled pixels
     */
    public void setTextSize(int sp) {
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    /**The selected item is drawn in the focus colour.
     */
    public void setTextColor(int normalColor, int focusColor) {
        // Every item takes the focus colour here and normalColor is ignored, unlike the library,
        // which draws unselected items in it.
        setTextColor(focusColor);
    }

    /**Lines above and below the selected item.
     */
    public void setLineVisible(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineVisible) {
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2 / 3f;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    /**@param offset items shown above and below the selection; the platform wheel always shows one each
     */
    public void setOffset(int offset) {
    }

    public void setItems(List<String> list, String selected) {
        setItems(list, Math.max(0, list.indexOf(selected)));
    }

    public void setItems(List<String> list, int selectedIndex) {
        items.clear();
        items.addAll(list);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        setValue(Math.min(Math.max(0, selectedIndex), getMaxValue()));
        fire(false);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }

    private void fire(boolean isUserScroll) {
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(isUserScroll, getValue(), getSelectedItem());
        }
    }
}
