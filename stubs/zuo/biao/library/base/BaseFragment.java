// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**Base of the app's fragments; they must be hosted by a BaseActivity. Subclasses call
 * setContentView in onCreateView, then initView, initData and initEvent themselves.
 */
public abstract class BaseFragment extends Fragment {

    /**Request codes this fragment uses on behalf of nested fragments, whose results the old
     * support library would not route back to them.
     */
    private static final int CHILD_REQUEST_BASE = 0xF000;

    protected BaseActivity context;
    protected View view;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    private final Map<Integer, Object[]> childRequests = new HashMap<>();
    private int nextChildRequest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            context = (BaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keep(inflater, container);
        return view;
    }

    /**Keeps the inflater and inflates the layout into view, without calling init*.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResID) {
        keep(inflater, container);
        setContentView(layoutResID);
        return view;
    }

    private void keep(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.container = container;
        if (context == null && getActivity() instanceof BaseActivity) {
            context = (BaseActivity) getActivity();
        }
    }

    public void setContentView(int layoutResID) {
        if (inflater == null) {
            inflater = getActivity().getLayoutInflater();
        }
        view = inflater.inflate(layoutResID, container, false);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return view == null ? null : (V) view.findViewById(id);
    }

    public <V extends View> V findView(int id, View.OnClickListener listener) {
        V v = findView(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return v;
    }

    public <V extends View> V findViewById(int id) {
        return findView(id);
    }

    public void showShortToast(String text) {
        if (context != null) {
            context.showShortToast(text);
        }
    }

    public void showShortToast(int stringResId) {
        if (context != null) {
            context.showShortToast(stringResId);
        }
    }

    public void showProgressDialog(String message) {
        if (context != null) {
            context.showProgressDialog(message);
        }
    }

    public void showProgressDialog(int stringResId) {
        if (context != null) {
            context.showProgressDialog(context.getString(stringResId));
        }
    }

    public void dismissProgressDialog() {
        if (context != null) {
            context.dismissProgressDialog();
        }
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1);
    }

    /**Starts from this fragment, so that its own onActivityResult gets the result;
     * requestCode below 0 starts without one.
     */
    public void toActivity(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        if (requestCode < 0) {
            startActivity(intent);
            return;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            ((BaseFragment) parent).startForChild(this, intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * showAnimation is ignored in this stub, so no transition animation is played; the library's
     * version plays an enter animation when it is true.
     */
    public void toActivity(Intent intent, int requestCode, boolean showAnimation) {
        toActivity(intent, requestCode);
    }

    private void startForChild(BaseFragment child, Intent intent, int requestCode) {
        int code = CHILD_REQUEST_BASE + (nextChildRequest++ & 0xFFF);
        childRequests.put(code, new Object[]{child, requestCode});
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            ((BaseFragment) parent).startForChild(this, intent, code);
        } else {
            startActivityForResult(intent, code);
        }
    }

    /**Hands results of requests made for nested fragments on to them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object[] request = childRequests.remove(requestCode);
        if (request != null) {
            ((BaseFragment) request[0]).onActivityResult((Integer) request[1], resultCode, data);
        }
    }

    /**The answer comes to onRequestPermissionsResult of this fragment.
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        if (context != null) {
            context.requestPermissions(this, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void runUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**@return the reply as JSON, error replies included; null for empty or non-object text
     */
    public JSONObject parseResult(String result) {
        return BaseActivity.parse(result);
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
