// Stand-in for the Tuya camera SDK's video view (not served by any registry): a plain view, no video;
// a swipe on it reports a direction to the render-direction callback, and lifting the finger cancels.
package com.tuya.smart.camera.ipccamerasdk.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tuya.smart.camera.camerasdk.typlayer.callback.OnRenderDirectionCallback;

public class Monitor extends View {

    private OnRenderDirectionCallback directionCallback;
    private float downX, downY;
    private boolean moved;

    public Monitor(Context context) {
        this(context, null);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only redraws an empty view, whereas the SDK's Monitor renders the camera's video, which this
     * stub never receives.
     */
    public void onResume() {
        invalidate();
    }

    public void setOnRenderDirectionCallback(OnRenderDirectionCallback callback) {
        directionCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        OnRenderDirectionCallback cb = directionCallback;
        if (cb == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (!moved && Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2) {
                    moved = true;
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx < 0) cb.onLeft(); else cb.onRight();
                    } else {
                        if (dy < 0) cb.onUp(); else cb.onDown();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    cb.onCancel();
                }
                moved = false;
                break;
        }
        return true;
    }
}
