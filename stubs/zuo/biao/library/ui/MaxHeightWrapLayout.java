// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**A LinearLayout that the app's layouts use as a clickable wrapper.
 */
public class MaxHeightWrapLayout extends LinearLayout {

    public MaxHeightWrapLayout(Context context) {
        super(context);
    }

    public MaxHeightWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
