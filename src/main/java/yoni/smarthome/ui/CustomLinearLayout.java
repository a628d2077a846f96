/*
 * LinearLayout that can draw its HandyGridView child after all other children so that it appears
 * on top. The grid's index is found once, when the layout attaches to a window, and
 * getChildDrawingOrder swaps that index with the last drawing step.
 */
package yoni.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huxq17.handygridview.HandyGridView;

/**
 * 重写ViewGroup下的getChildDrawingOrder方法,ViewGroup统一管理孩子的逻辑绘制顺序,
 * 让HandyGridView最后绘制
 */
public class CustomLinearLayout extends LinearLayout {
    /**
     * -1 means no swap. It is set only when the first HandyGridView child is in long-press or
     * touch mode at attach time.
     */
    private int mGridViewIndex = -1;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *  当我们的孩子,也就是我们包裹的View被添加到ViewGroup上时
     *  去遍历孩子,寻找handygridviews这个View的index
     *  如果handygridviews处于touch/longpress mode,设置ViewGroup需要自定义绘制顺序
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof HandyGridView) {
                final HandyGridView handyGridView= (HandyGridView) childAt;
                if(handyGridView.isLongPressMode() || handyGridView.isTouchMode()) {
                    setChildrenDrawingOrderEnabled(true);
                    mGridViewIndex = i;
                }
                // The loop stops at the first HandyGridView, whether or not its mode turned
                // reordering on.
                break;
            }
        }
    }

    /**
     * 最核心的代码在这，我们通过每次查询本身ViewGroup存储的mGridViewIndex
     * 根据我们逻辑绘制顺序来进行调整
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        final int gridViewIndex = mGridViewIndex;
        // With 4 children and the grid at index 1, drawing step 1 returns child 3 and step 3
        // returns child 1 (the grid), so the grid is drawn last. Steps 0 and 2 are unchanged.
        if (gridViewIndex != -1) {
            if (i == gridViewIndex)
                return childCount - 1;
            else if (i == childCount - 1)
                return gridViewIndex;
        }
        return i;
    }
}
