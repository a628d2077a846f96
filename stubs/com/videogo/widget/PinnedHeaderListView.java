// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header stays pinned at the top. The adapter says per position whether the
 * header shows and fills it in (PinnedHeaderAdapter); the next section's first row pushes it up.
 */
public class PinnedHeaderListView extends ListView {
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private View header;
    private PinnedHeaderAdapter headerAdapter;
    private boolean headerVisible;
    private int headerWidth, headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        header = view;
        if (header != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    /** Fades the list in. */
    public void startAnimation() {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        startAnimation(fade);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
            headerWidth = header.getMeasuredWidth();
            headerHeight = header.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            header.layout(0, 0, headerWidth, headerHeight);
        }
    }

    public void configureHeaderView(int position) {
        if (header == null || headerAdapter == null || getCount() == 0) {
            headerVisible = false;
            return;
        }
        int y = 0;
        int alpha = 255;
        switch (headerAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                if (first != null && first.getBottom() < headerHeight) {
                    y = first.getBottom() - headerHeight;
                    alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
                }
                break;
            default:
                headerVisible = false;
                return;
        }
        headerAdapter.configurePinnedHeader(header, position, alpha);
        if (header.getTop() != y) {
            header.layout(0, y, headerWidth, headerHeight + y);
        }
        headerVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        configureHeaderView(getFirstVisiblePosition());
        if (headerVisible) {
            drawChild(canvas, header, getDrawingTime());
        }
    }
}
