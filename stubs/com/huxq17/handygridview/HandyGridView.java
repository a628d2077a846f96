// Stand-in for the com.huxq17 HandyGridView library (not served by any registry): written from the app's call sites.
package com.huxq17.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;

/**A GridView whose items can be dragged to new places: at once in TOUCH mode, after a long press in
 * LONG_PRESS mode. Each step of a drag is reported to the adapter's onItemMoved and redrawn.
 */
public class HandyGridView extends GridView {

    public enum MODE {
        NONE, TOUCH, LONG_PRESS;

        public static MODE get(int index) {
            return values()[index];
        }
    }

    private MODE mode = MODE.NONE;
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downX;
    private float downY;
    private long downTime;

    public HandyGridView(Context context) {
        super(context);
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(MODE mode) {
        this.mode = mode;
        endDrag();
    }

    public MODE getMode() {
        return mode;
    }

    public boolean isTouchMode() {
        return mode == MODE.TOUCH;
    }

    public boolean isLongPressMode() {
        return mode == MODE.LONG_PRESS;
    }

    private OnItemMovedListener movedListener() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof OnItemMovedListener ? (OnItemMovedListener) adapter : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != MODE.NONE) {
            endDrag();
            downX = ev.getX();
            downY = ev.getY();
            downTime = ev.getEventTime();
            int position = pointToPosition((int) downX, (int) downY);
            OnItemMovedListener listener = movedListener();
            if (position != INVALID_POSITION && listener != null && !listener.isFixed(position)) {
                dragPosition = position;
                if (mode == MODE.TOUCH) {
                    startDrag();
                    return true;
                }
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode == MODE.LONG_PRESS && dragView == null
                && dragPosition != INVALID_POSITION && ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
            startDrag();
        }
        return dragView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView == null) {
                    if (ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
                        return super.onTouchEvent(ev);
                    }
                    startDrag();
                }
                dragView.setTranslationX(ev.getX() - downX);
                dragView.setTranslationY(ev.getY() - downY);
                moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = dragView != null;
                endDrag();
                return dragged || super.onTouchEvent(ev);
            default:
                return dragView != null || super.onTouchEvent(ev);
        }
    }

    private void startDrag() {
        dragView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragView != null) {
            dragView.setAlpha(0.7f);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Each swap here just redraws through notifyDataSetChanged, and a drag near the top or bottom
     * never scrolls the grid, unlike the library, which scrolls while the dragged item nears an
     * edge.
     */
    private void moveTo(int position) {
        OnItemMovedListener listener = movedListener();
        if (position == INVALID_POSITION || position == dragPosition || listener == null || listener.isFixed(position)) {
            return;
        }
        listener.onItemMoved(dragPosition, position);
        dragPosition = position;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        layoutChildren();
        // the dragged item is now drawn at its new place; keep it under the finger from there
        resetDragView();
    }

    private void resetDragView() {
        if (dragView != null) {
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
        }
        dragView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragView != null) {
            dragView.setAlpha(0.7f);
            downX = dragView.getLeft() + dragView.getWidth() / 2f;
            downY = dragView.getTop() + dragView.getHeight() / 2f;
        }
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragPosition = INVALID_POSITION;
    }
}
