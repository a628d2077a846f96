// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Rings that keep spreading from the centre, between a minimum radius and that radius plus a distance. */
public class RingView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD_MS = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minRadius;
    private float distance;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setMinRadiusAndDistance(float minRadius, float distance) {
        this.minRadius = minRadius;
        this.distance = distance;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (distance <= 0) {
            return;
        }
        float phase = (SystemClock.uptimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < RINGS; i++) {
            float f = (phase + i / (float) RINGS) % 1f;
            paint.setColor(Color.argb((int) (255 * (1 - f)), 255, 255, 255));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, minRadius + distance * f, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
