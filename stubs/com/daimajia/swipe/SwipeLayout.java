// Stand-in for the com.daimajia AndroidSwipeLayout library (not served by any registry): written from the app's call sites.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**The last child is the surface; the children before it are the menu, laid at the right edge under it.
 * Swiping the surface left (or {@link #toggle}) opens the menu, swiping right closes it.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private boolean open;
    private boolean dragging;
    private boolean settling;
    private float downX;
    private float downY;
    private float startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean smooth) {
        setOpen(true, smooth);
    }

    public void close(boolean smooth) {
        setOpen(false, smooth);
    }

    public void toggle(boolean smooth) {
        setOpen(!open, smooth);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }

    /**
     * Opening or closing here uses a fixed 200 ms slide and tells no swipe listeners, unlike the
     * library, which settles the surface with a ViewDragHelper at a duration worked out from
     * distance and speed and notifies its SwipeListener set.
     */
    private void setOpen(boolean open, boolean smooth) {
        this.open = open;
        View surface = surface();
        if (surface == null) {
            return;
        }
        if (open) {
            showMenu(true);
        }
        float target = open ? -menuWidth() : 0;
        surface.animate().cancel();
        settling = false;
        if (smooth) {
            settling = true;
            surface.animate().translationX(target).setDuration(200).withEndAction(() -> {
                settling = false;
                showMenu(this.open);
            }).start();
        } else {
            surface.setTranslationX(target);
            showMenu(open);
        }
    }

    private void showMenu(boolean visible) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Menus are always laid at the right edge here, whereas the library also supports left, top
     * and bottom drag edges and its show modes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View menu = getChildAt(i);
            menu.layout(width - menu.getMeasuredWidth(), menu.getTop(), width, menu.getBottom());
        }
        if (getChildCount() > 1 && !dragging && !settling) {
            showMenu(open);
            surface().setTranslationX(open ? -menuWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startDrag();
                }
                break;
        }
        return dragging;
    }

    private void startDrag() {
        dragging = true;
        startOffset = surface().getTranslationX();
        showMenu(true);
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    float x = startOffset + ev.getX() - downX;
                    surface().setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setOpen(-surface().getTranslationX() > menuWidth() / 2f, true);
                }
                return true;
            default:
                return true;
        }
    }
}
