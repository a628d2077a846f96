// Shim over support-v4 19.1.0, the newest support-v4 a reachable registry serves: its SwipeRefreshLayout
// lacks setColorSchemeColors, so this pull-to-refresh layout takes the jar class's place.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**Holds one scrolling child; pulling down while the child is at its top starts a refresh,
 * shown as a coloured bar along the top edge.
 */
public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private int[] colors = {0xff33b5e5, 0xff99cc00, 0xffffbb33, 0xffff4444};
    private final Paint paint = new Paint();
    private final int touchSlop;
    private final float triggerDistance;
    private final float barHeight;
    private float startY;
    private float pull;
    private boolean dragging;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = 96 * density;
        barHeight = 4 * density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            invalidate();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
            invalidate();
        }
    }

    public boolean canChildScrollUp() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pull = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Reads the first pointer's y only. The library class tracks the active pointer id
                // and switches it on ACTION_POINTER_UP, which this stub does not, so a second
                // finger can change the measured pull.
                dragging = ev.getY() - startY > touchSlop;
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pull = Math.max(0, ev.getY() - startY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                boolean start = pull >= triggerDistance && !refreshing;
                pull = 0;
                dragging = false;
                if (start) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        if (refreshing) {
            // colour bands that run across the top edge
            long t = SystemClock.uptimeMillis() % 2000;
            float band = width / (float) colors.length;
            float offset = width * t / 2000f;
            for (int i = 0; i <= colors.length; i++) {
                paint.setColor(colors[i % colors.length]);
                float x = (offset + i * band) % width - band;
                canvas.drawRect(x, 0, x + band, barHeight, paint);
                canvas.drawRect(x + width, 0, x + width + band, barHeight, paint);
            }
            postInvalidateDelayed(32);
        } else if (pull > 0) {
            paint.setColor(colors[0]);
            float w = width * Math.min(1f, pull / triggerDistance);
            canvas.drawRect((width - w) / 2, 0, (width + w) / 2, barHeight, paint);
        }
    }
}
