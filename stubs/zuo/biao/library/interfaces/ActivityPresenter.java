// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.interfaces;

import android.app.Activity;
import android.view.View;

/**What every screen offers; the constants are the extras screens pass each other.
 */
public interface ActivityPresenter {
    String INTENT_TITLE = "INTENT_TITLE";
    String INTENT_ID = "INTENT_ID";
    String INTENT_USER_ID = "INTENT_USER_ID";

    void initView();

    void initData();

    void initEvent();

    void onReturnClick(View v);

    void onForwardClick(View v);

    Activity getActivity();

    boolean isAlive();

    boolean isRunning();
}
