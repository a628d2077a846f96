// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.interfaces.ActivityPresenter;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.CommonUtil;

/**Base of the app's screens. Subclasses call initView, initData and initEvent themselves.
 */
public abstract class BaseActivity extends FragmentActivity implements ActivityPresenter {

    protected BaseActivity context;
    protected Intent intent;
    protected View view;
    protected TextView tvBaseTitle;
    protected OnBottomDragListener onBottomDragListener;

    private final Map<Integer, BaseFragment> permissionFragments = new HashMap<>();
    private GestureDetector gestureDetector;
    private ProgressDialog progressDialog;
    private boolean isAlive;
    private boolean isRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        intent = getIntent();
        isAlive = true;
    }

    public void setContentView(int layoutResID, OnBottomDragListener listener) {
        setContentView(layoutResID);
        onBottomDragListener = listener;
    }

    @Override
    public void setContentView(int layoutResID) {
        view = getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(android.R.id.content), false);
        super.setContentView(view);
        tvBaseTitle = findView(getResources().getIdentifier("tvBaseTitle", "id", getPackageName()));
    }

    /**A horizontal fling over the lower third of the screen goes to the OnBottomDragListener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onBottomDragListener != null) {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        if (e1 == null || onBottomDragListener == null) {
                            return false;
                        }
                        float dx = e2.getRawX() - e1.getRawX();
                        float dy = e2.getRawY() - e1.getRawY();
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = getResources().getDisplayMetrics().heightPixels;
                        if (e1.getRawY() > height * 2 / 3f && Math.abs(dx) > width / 4f && Math.abs(dx) > 2 * Math.abs(dy)) {
                            onBottomDragListener.onDragBottom(dx < 0);
                            return true;
                        }
                        return false;
                    }
                });
            }
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V v = findView(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return v;
    }

    public <V extends View> V findViewById(int id, View.OnClickListener listener) {
        return findView(id, listener);
    }

    public void showShortToast(String text) {
        CommonUtil.showShortToast(this, text);
    }

    public void showShortToast(int stringResId) {
        showShortToast(getString(stringResId));
    }

    /**One dialog for the screen: a second call only changes its text.
     */
    public void showProgressDialog(String message) {
        runOnUiThread(() -> {
            if (!isAlive) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1);
    }

    /**@param requestCode below 0 starts without waiting for a result
     */
    public void toActivity(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The showAnimation flag is ignored in this stub, so no window transition is set, whereas the
     * library's BaseActivity also overrides the pending transition and slides the new screen in
     * when the flag is true.
     */
    public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
        toActivity(intent, requestCode);
    }

    public Thread runThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.start();
        return thread;
    }

    public void runUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void finishWithError(String error) {
        showShortToast(error);
        runOnUiThread(this::finish);
    }

    /**@return the reply as JSON, error replies included; null for empty or non-object text
     */
    public JSONObject parseResult(String result) {
        return parse(result);
    }

    static JSONObject parse(String result) {
        if (result == null || result.trim().isEmpty()) {
            return null;
        }
        Object o = JSON.parse(result);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    public void setStatusBarColor(int colorResId) {
        getWindow().setStatusBarColor(getResources().getColor(colorResId, getTheme()));
    }

    /**Shows getTitleName(), else the activity's label, in tvBaseTitle.
     */
    public void autoSetTitle() {
        if (tvBaseTitle != null) {
            String title = getTitleName();
            tvBaseTitle.setText(title == null || title.trim().isEmpty() ? getTitle() : title);
        }
    }

    public String getTitleName() {
        return null;
    }

    public String getReturnName() {
        return null;
    }

    public String getForwardName() {
        return null;
    }

    /**Asks for permissions on behalf of a fragment, whose onRequestPermissionsResult then gets the answer.
     */
    void requestPermissions(BaseFragment fragment, String[] permissions, int requestCode) {
        permissionFragments.put(requestCode, fragment);
        requestPermissions(permissions, requestCode);
    }

    /**@return true when all are granted; else they are asked for, and the answer comes to
     * onPermissionsGranted, onPermissionsRefused or onPermissionsRefusedNever
     */
    public boolean checkPermission(int requestCode, String rationale, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment fragment = permissionFragments.remove(requestCode);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean never = false;
        boolean refused = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused = true;
                never |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (!refused) {
            onPermissionsGranted(requestCode, permissions, grantResults);
        } else if (never) {
            onPermissionsRefusedNever(requestCode, permissions, grantResults);
        } else {
            onPermissionsRefused(requestCode, permissions, grantResults);
        }
    }

    public void onPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPermissionsRefused(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPermissionsRefusedNever(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onForwardClick(View v) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isAlive() {
        return isAlive;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        isRunning = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        isAlive = false;
        super.onDestroy();
    }
}
