/*
 * Draws a round badge: a thin gray outer ring around an inner disc filled with a sweep gradient
 * between two colors, which come from XML attributes or the setters. The view keeps an exact size
 * when the parent gives one and otherwise takes at most 48 pixels per side.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import yoni.smarthome.R;

public class CircularTextView extends View {

    private int backgroundColor = Color.GRAY;
    private int backgroundColorEnd = Color.GRAY;

    public CircularTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Index 0 of the styleable array is read as the start color and index 1 as the end color,
        // and each falls back to gray when it is not set.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularTextView);

        if( attributes != null ) {
            backgroundColor = attributes.getColor(0, Color.GRAY);
            backgroundColorEnd = attributes.getColor(1, Color.GRAY);
            attributes.recycle();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColorEnd() {
        return backgroundColorEnd;
    }

    public void setBackgroundColorEnd(int color) {
        backgroundColorEnd = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY keeps the parent's size. Any other mode is capped at 48, so an AT_MOST
        // limit of 200 gives 48 and a limit of 30 gives 30.
        setMeasuredDimension(
                (wMode==MeasureSpec.EXACTLY)?(wSize):(Math.min(48, wSize)),
                (hMode==MeasureSpec.EXACTLY)?(hSize):(Math.min(48, hSize))
        );
    }

    Paint paint;
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // 俩渐变色
        SweepGradient sweepGradient = new SweepGradient(0, 0, getResources()
                .getColor(R.color.gray_slight),getResources().getColor(R.color.gray_slight));
        paint.setShader(sweepGradient);
        paint.setStrokeWidth(1);
        // Both circles sit at the view's center and take their radii from the width only. A view
        // 48 pixels wide has its center at 24, an outer radius of 23 and an inner radius of 22, so
        // the outer fill shows as a one-pixel ring.
        canvas.drawCircle(getWidth() / 2 , getHeight() / 2, getWidth() / 2 - 1, paint);

        // The gradient sweeps around the canvas origin (0, 0), so the color changes with the angle
        // measured from the view's top-left corner.
        SweepGradient sweepGradientInner = new SweepGradient(0, 0, backgroundColor,backgroundColorEnd);
        paint.setShader(sweepGradientInner);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawCircle(getWidth() / 2 , getHeight() / 2, getWidth() / 2 - 2, paint);
    }

}
