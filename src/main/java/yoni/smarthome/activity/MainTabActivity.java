/*
 * Hosts four tab fragments in one container and switches between them by hiding and showing, so a
 * tab keeps its state once added. After recreation, fragments found by their "MainTab" plus index
 * tags are reused. A local broadcast can jump to the security tab or, once per activity instance,
 * open the add-host screen. A warning-notification extra in the start or new intent also selects
 * the security tab. The web socket and receiver are set up at creation and released at
 * destruction.
 */
package yoni.smarthome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.activity.main.AddHostActivity;
import yoni.smarthome.activity.main.YNBaseActivity;
import yoni.smarthome.fragment.MainFragment;
import yoni.smarthome.fragment.SceneFragment;
import yoni.smarthome.fragment.SecurityFragment;
import yoni.smarthome.fragment.SettingFragment;
import yoni.smarthome.util.AppUtils;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.WebSocketUtils;

/**
 * 主页: 首页、情景、安防、设置四个标签
 */
public class MainTabActivity extends YNBaseActivity implements View.OnClickListener {

    /**
     * Index of the security tab in TAB_IDS and fragments.
     */
    public static final int TAB_SECURITY = 2;
    /**
     * The order here fixes each tab's index: position i in fragments, the "MainTab" plus i tag and
     * the click mapping all follow it.
     */
    private static final int[] TAB_IDS = {R.id.tvMainTabHome, R.id.tvMainTabScene, R.id.tvMainTabSecurity, R.id.tvMainTabSetting};

    public static Intent createIntent(Context context) {
        return new Intent(context, MainTabActivity.class);
    }

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * Starts at -1 so the first selectTab call never matches the current tab and always runs.
     */
    private int currentPosition = -1;
    /**
     * Set once the add-host screen is opened, so repeated no-host broadcasts open it only once in
     * this activity's life.
     */
    private boolean addHostShown;

    private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_GO_TO_SECURITY_TAB".equals(intent.getAction())) {
                selectTab(TAB_SECURITY);
            } else if (intent.getBooleanExtra("KEY_NO_HOST_DATA", false) && !addHostShown) {
                addHostShown = true;
                toActivity(AddHostActivity.createIntent(MainTabActivity.this, CacheUtil.getLoginUser().getUserId()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // A new fragment is created for each tab even when restoredTab then returns the restored
        // one instead.
        fragments[0] = restoredTab(0, MainFragment.createInstance());
        fragments[1] = restoredTab(1, SceneFragment.createInstance());
        fragments[2] = restoredTab(2, SecurityFragment.createInstance());
        fragments[3] = restoredTab(3, SettingFragment.createInstance());
        // A start from the warning notification (extra value 1) opens on security; any other value
        // opens on home.
        selectTab(getIntent().getIntExtra("KEY_WARNING_NOTIFICATION_CLICK", 0) == 1 ? TAB_SECURITY : 0);
    }

    private Fragment restoredTab(int position, Fragment created) {
        // Uses the same tag that selectTab gives when adding, so after recreation the
        // FragmentManager's own instance is kept rather than a duplicate being added.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("MainTab" + position);
        return restored != null ? restored : created;
    }

    @Override
    public void initData() {
        WebSocketUtils.connect(this);
        // A negative cached home id starts a fresh SDK login with no callback.
        if (CacheUtil.getTUYAHomeId() < 0) {
            AppUtils.loginTUYASDK(null);
        }
    }

    @Override
    public void initEvent() {
        for (int id : TAB_IDS) {
            findView(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter("ACTION_GO_TO_SECURITY_TAB");
        filter.addAction("ACTION_GO_TO_ADD_HOST");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it in this
        // process arrive. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // The index of the matching id in TAB_IDS is the tab position.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("KEY_WARNING_NOTIFICATION_CLICK", 0) == 1) {
            selectTab(TAB_SECURITY);
        }
    }

    /**Shows the tab at position, adding its fragment the first time.
     */
    public void selectTab(int position) {
        // Reselecting the shown tab does nothing, which avoids an empty transaction.
        if (position == currentPosition) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Only added fragments can be hidden, so tabs never visited are skipped.
            if (i != position && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[position].isAdded()) {
            transaction.show(fragments[position]);
        } else {
            // On a first visit the fragment is added with its tag, so restoredTab can find it
            // after recreation.
            transaction.add(R.id.flMainTabContainer, fragments[position], "MainTab" + position);
        }
        // commitAllowingStateLoss lets a broadcast or new intent switch tabs even after state was
        // saved. The cost is that such a switch may not be restored.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findView(TAB_IDS[i])).setTextColor(getResources().getColor(i == position ? R.color.yn_main_color : R.color.text_gray));
        }
        currentPosition = position;
    }

    /**The tabs' views start screens from this activity (the home grid's lock check 0x56, the security
     * add tile ...): their results go on to the tab fragments. A fragment's own request has its index
     * in the high bits and reaches it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragment-started requests carry the fragment's index in the upper 16 bits and super
        // routes them. A zero upper half is the activity's own request, which goes to every added
        // fragment, not only the visible one. For example, code 5 shifts to 0 and is forwarded,
        // while 0x10005 shifts to 1 and is left to super.
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : fragments) {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super so no broadcast reaches a destroyed activity,
        // and the socket opened in initData closes here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        WebSocketUtils.disconnect();
        super.onDestroy();
    }
}
