// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.view.View;

/**A window that rises from the bottom over a scrim (vBaseBottomWindowRoot); its theme is set in the manifest.
 */
public abstract class BaseBottomWindow extends BaseActivity {

    protected View vBaseBottomWindowRoot;

    @Override
    public void initView() {
        vBaseBottomWindowRoot = findView(getResources().getIdentifier("vBaseBottomWindowRoot", "id", getPackageName()));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onForwardClick(View v) {
        setResult();
        finish();
    }

    /**Puts the window's answer into the result.
     */
    protected abstract void setResult();
}
