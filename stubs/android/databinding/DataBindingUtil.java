// Stand-in for the android.databinding runtime (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    /**@return null: the app sets no component
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /**Sets the layout as the activity's content and returns its binding.
     */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        return ViewDataBinding.bind(null, root, layoutId);
    }
}
