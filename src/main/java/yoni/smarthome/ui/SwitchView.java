/*
 * Toggle switch view whose look follows progress: onDraw blends the track from the off to the on
 * colour and slides the thumb by it. setOpened jumps progress to 0 or 1, toggleSwitch animates it
 * from its current value over 200 ms; both cancel any running animation first. Taps go through
 * performClick, which asks the listener or toggles directly.
 */
package yoni.smarthome.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import yoni.smarthome.R;

/**
 * 开关. A tap is reported to the OnStateChangedListener, which decides the new state
 * (toggleSwitch/setOpened); without a listener the tap toggles at once. Click listeners are
 * told as well.
 */
public class SwitchView extends View {

    /**
     * A callback that calls neither toggleSwitch nor setOpened leaves the switch as it was.
     */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * The target state; during an animation it already holds the new value while progress is still
     * moving.
     */
    private boolean opened;
    // 0 = off, 1 = on; moves between them while animating
    private float progress;
    private ValueAnimator animator;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        setOpened(a.getBoolean(R.styleable.SwitchView_isOpened, false));
        a.recycle();
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * 立即设置状态 (无动画)
     */
    public void setOpened(boolean opened) {
        // Cancelling stops the old animator's updates from overwriting the progress set here.
        if (animator != null) {
            animator.cancel();
        }
        this.opened = opened;
        progress = opened ? 1 : 0;
        invalidate();
    }

    /**
     * 带动画地设置状态
     */
    public void toggleSwitch(boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        opened = open;
        // Starting from the current progress lets a reversal mid-way return smoothly, e.g. from
        // 0.4 back to 0.
        animator = ValueAnimator.ofFloat(progress, open ? 1 : 0);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only the release counts as a tap; returning true for the other actions keeps the gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        if (listener == null) {
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51x31 dp plus padding; resolveSize lets an exact or smaller parent size win.
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track is at most 1.65 times its height wide, e.g. 31 px high gives at most 51.15 px.
        float width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), height * 1.65f);
        // drawn at the end of a wider view
        float right = getWidth() - getPaddingRight();
        track.set(right - width, getPaddingTop(), right, getPaddingTop() + height);
        float radius = height / 2;

        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = height * 0.06f;
        float thumbRadius = radius - inset;
        // The thumb centre moves from left + radius to right - radius; with width 51, height 31
        // and progress 0.5 it sits at left + 15.5 + 10.
        float cx = track.left + radius + (width - height) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }

    private static int blend(int from, int to, float f) {
        // Linear blend per channel, truncated and fully opaque; progress 0 gives the off colour, 1
        // the on colour.
        return Color.rgb((int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
