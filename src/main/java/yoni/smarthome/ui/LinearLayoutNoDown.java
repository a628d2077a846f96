/*
 * A LinearLayout that stops intercepting a gesture once its total horizontal movement is larger
 * than its vertical movement, so children keep horizontal swipes. Until then, LinearLayout's
 * default interception decides.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutNoDown extends LinearLayout {


    /**
     * Total absolute movement on each axis since ACTION_DOWN, and the last pointer position.
     */
    private float xDistance, yDistance, xLast, yLast;


    public LinearLayoutNoDown(Context context) {
        super(context);
    }

    public LinearLayoutNoDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutNoDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayoutNoDown(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 横向滑动多于纵向时不拦截，交给子控件处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts counting from zero at the down point.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // For moves of (+10, +3) then (+5, -4), x reaches 15 and y reaches 7, so this
                // returns false; otherwise the default rule applies.
                if (xDistance > yDistance) {
                    return false;
                }

        }

        return super.onInterceptTouchEvent(ev);
    }
}
