/*
 * Grid that measures to the full height of all its rows, for use inside a scrolling parent. When
 * the setLine attribute is true, it also draws divider lines between cells.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import yoni.smarthome.R;

public class GridViewNoScroll extends GridView {
	
	/**
	 * Read from the first GridViewNoScroll styleable attribute; false draws no lines.
	 */
	public boolean setLine = false;
	
    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GridViewNoScroll, defStyle, 0);
        setLine=a.getBoolean(0, false);
        a.recycle();
    }
    
    public GridViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridViewNoScroll);
		setLine = a.getBoolean(0, false);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Let the grid take its full height so it never scrolls
    	heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);
    	if(!setLine) {
    		return;
    	}
    	
    	final int childCount = getChildCount();
    	final View childView = getChildAt(0);
    	if(childView == null) {
    		return;
    	}
    	// The column count comes from the first cell's width; for example, a 900-pixel grid with
    	// 300-pixel cells gives 3.
    	final int columnsCount = getWidth() / childView.getWidth();
    	final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.alpha_1));
    	for(int i = 0; i < childCount; i++) {
    		final View cellView = getChildAt(i);
    		
    		// Take 7 cells in 3 columns. Cells 3 and 6 end a row and get only a bottom line. Since
    		// 7 - 7 % 3 = 6, cell 7 in the short last row gets only a right line, and all other
    		// cells get both. When the count divides evenly, the last row gets both lines too.
    		if(((i + 1) % columnsCount) == 0) {
    			canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
    			continue;
    		}else if(((i + 1) > (childCount - (childCount % columnsCount)))) {
    		    canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
    			continue;
    		}
    		canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
    		canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
    	}
    }
    
}
