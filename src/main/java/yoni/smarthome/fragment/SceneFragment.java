/*
 * Hosts two child list fragments in one container, with the scene list at position 0 and the
 * trigger list at position 1, and switches between them by hiding one and showing the other. A
 * header button opens a bottom menu, and the entry picked there launches the add-scene or
 * add-trigger screen. When that screen returns OK, refreshTab selects the matching tab and reloads
 * its list. onStart also reloads the current tab each time the fragment starts.
 */
package yoni.smarthome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import yoni.smarthome.R;
import yoni.smarthome.activity.scene.AddSceneActivity;
import yoni.smarthome.activity.scene.AddTriggerActivity;
import yoni.smarthome.ui.BottomMenuWindow;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.base.BaseTabFragment;

public class SceneFragment extends BaseTabFragment implements View.OnClickListener {
    private static final String TAG = "SceneFragment";

    private ImageView ivSceneRightBtn;

    /**
     * Allocated lazily in selectFragment with one slot per tab. A slot stays null until its tab is
     * first shown, and is set back to null when it is removed for a reload.
     */
    private Fragment[] fragments;

    private FrameLayout flBaseTabFragmentContainer2;

    public static SceneFragment createInstance() {
        return new SceneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout given to super must be inflated first, because the findView calls in initView
        // read from it.
        super.onCreateView(inflater, container, savedInstanceState, R.layout.scene_tab_fragment);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        ivSceneRightBtn = findView(R.id.iv_scene_right_btn);
        flBaseTabFragmentContainer2 = findView(R.id.flBaseTabFragmentContainer2);
    }

    public void selectType() {
        // The menu answers under request code 0x11. Entry index 0 maps to adding a scene and index
        // 1 (TRIGGER) to adding a trigger in onActivityResult.
        Intent intent = BottomMenuWindow.createIntent(context, new String[]{"添加场景", "添加联动"});
        toActivity(intent, 0x11, false);
    }


    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Serves both as the tab position of the trigger list and as the menu index of the add-trigger
     * entry.
     */
    private final static int TRIGGER = 1;

    protected String[] getTabNames() {
        String[] tabs = new String[2];
        tabs[0] = "场景";
        tabs[1] = "联动";
        return tabs;
    }


    /**
     * Any position other than TRIGGER, including 0, yields a new scene list fragment.
     */
    protected Fragment getFragment(int position) {
        if (position == TRIGGER) {
            return TriggerListFragment.createInstance();
        }
        return SceneListFragment.createInstance();
    }

    @Override
    public void onTabSelected(TextView tvTopTabViewTab, int newPosition, int oldPosition) {
        // Only the two known tab ids are handled: the other tab's text is reset to the bar color,
        // then the chosen tab is set to white.
        switch (tvTopTabViewTab.getId()) {
            case R.id.tvTopTabViewTabFirst:
                topTabView.tvTopTabViewTabLast.setTextColor(getResources().getColor(R.color.topbar_bg));
                break;
            case R.id.tvTopTabViewTabLast:
                topTabView.tvTopTabViewTabFirst.setTextColor(getResources().getColor(R.color.topbar_bg));
                break;
        }
        tvTopTabViewTab.setTextColor(getResources().getColor(R.color.white));
        selectFragment(newPosition);
    }

    @Override
    public void selectFragment(int position) {
        if (fragments == null) {
            fragments = new Fragment[getCount()];
        }

        // Reselecting the current tab: with needReload, the old fragment is removed and its slot
        // nulled, so a fresh one is created below; otherwise, a visible fragment means there is
        // nothing to do.
        if (currentPosition == position) {
            if (needReload) {
                if (fragments[position] != null && fragments[position].isAdded()) {
                    fragmentManager.beginTransaction().remove(fragments[position]).commit();
                    fragments[position] = null;
                }
            } else if (fragments[position] != null && fragments[position].isVisible()) {
                Log.w(TAG, "selectFragment currentPosition == position >>"
                        + " fragments[position] != null && fragments[position].isVisible() >>"
                        + " return;\t");
                return;
            }
        }

        if (fragments[position] == null) {
            fragments[position] = getFragment(position);
        }
        // One transaction hides the old fragment, adds the new one only if it is not yet added,
        // and shows it. commit() runs it later, not at once.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(fragments[currentPosition]);
        if (fragments[position].isAdded() == false) {
            ft.add(getFragmentResId(), fragments[position]);
        }
        ft.show(fragments[position]).commit();
        // Updated only after the transaction is queued, so the hide above targets the previously
        // shown fragment.
        currentPosition = position;
    }

    @Override
    public Fragment getCurrentFragment() {
        return fragments[currentPosition];
    }


    @Override
    public int getTopTabViewResId() {
        return R.layout.scene_tab_view;
    }


    @Override
    public void initEvent() {
        super.initEvent();
        ivSceneRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_scene_right_btn:
                selectType();
                break;
        }
    }

    private final static int REQUEST_TO_SCENE_PICKER = 0;

    private final static int REQUEST_TO_TRIGGER_PICKER = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0x11:
                if (data != null) {
                    Intent intent = null;
                    // A missing extra gives -1, which falls to the default case and leaves intent
                    // null with request code -1.
                    int result = data.getIntExtra("RESULT_ITEM_ID", -1);
                    int requestCode1;
                    // 0x12 returns from adding a scene, 0x13 from adding a trigger
                    switch (result) {
                        case 0:
                            requestCode1 = 0x12;
                            intent = AddSceneActivity.createIntent(context);
                            break;
                        case TRIGGER:
                            requestCode1 = 0x13;
                            intent = AddTriggerActivity.createIntent(context);
                            break;
                        default:
                            requestCode1 = -1;
                            break;
                    }
                    toActivity(intent, requestCode1, false);
                }
                break;
            case 0x12:
                // Selects the scene tab after a scene was added, then reloads its list.
                this.refreshTab(0);
                break;
            case 0x13:
                this.refreshTab(TRIGGER);
                break;
        }
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, reloading whichever tab is current.
        this.refreshTab(currentPosition);
        super.onStart();

    }

    private void refreshTab(int position) {
        // executePendingTransactions runs the queued switch at once, so the isVisible check below
        // sees the new fragment. For example, with currentPosition 0, refreshTab(1) shows the
        // trigger list, runs the transaction, then loads page 0.
        if (this.getCurrentPosition() != position) {
            this.selectFragment(position);
            fragmentManager.executePendingTransactions();
        }
        // The cast requires each child fragment to extend BaseListFragment. A fragment that is not
        // visible is not reloaded.
        BaseListFragment fragment = (BaseListFragment) this.getCurrentFragment();
        if (fragment.isVisible()) {
            fragment.getListAsync(0);
        }
    }

    /**
     * The container that selectFragment adds child fragments into.
     */
    public int getFragmentResId() {
        return R.id.flBaseTabFragmentContainer2;
    }
}
