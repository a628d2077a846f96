// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zuo.biao.library.util.Res;

/**A fragment with a two-tab bar on top that switches child fragments in a container
 * (getFragmentResId(), by default id flBaseTabFragmentContainer). The tab bar is the layout
 * getTopTabViewResId(), put into the view of id llBaseTabFragmentTabContainer unless the fragment's
 * layout already holds the tabs (ids tvTopTabViewTabFirst, tvTopTabViewTabLast).
 */
public abstract class BaseTabFragment extends BaseFragment implements View.OnClickListener {

    /**The tab bar's views.
     */
    public static class TopTabView {
        public View view;
        public TextView tvTopTabViewTabFirst;
        public TextView tvTopTabViewTabLast;
    }

    protected TopTabView topTabView;
    protected FragmentManager fragmentManager;
    protected int currentPosition;
    protected boolean needReload;
    private Fragment[] fragments;

    protected abstract String[] getTabNames();

    protected abstract Fragment getFragment(int position);

    public int getTopTabViewResId() {
        return 0;
    }

    public int getFragmentResId() {
        return Res.id(getActivity(), "flBaseTabFragmentContainer");
    }

    @Override
    public void initView() {
        fragmentManager = getChildFragmentManager();
        topTabView = new TopTabView();
        int firstId = Res.id(getActivity(), "tvTopTabViewTabFirst");
        topTabView.view = findView(firstId) == null ? null : view;
        ViewGroup tabContainer = findView(Res.id(getActivity(), "llBaseTabFragmentTabContainer"));
        if (topTabView.view == null && tabContainer != null && getTopTabViewResId() != 0) {
            topTabView.view = getActivity().getLayoutInflater().inflate(getTopTabViewResId(), tabContainer, false);
            tabContainer.addView(topTabView.view);
        }
        if (topTabView.view != null) {
            topTabView.tvTopTabViewTabFirst = topTabView.view.findViewById(firstId);
            topTabView.tvTopTabViewTabLast = topTabView.view.findViewById(Res.id(getActivity(), "tvTopTabViewTabLast"));
            String[] names = getTabNames();
            if (names != null && names.length > 0) {
                topTabView.tvTopTabViewTabFirst.setText(names[0]);
                if (topTabView.tvTopTabViewTabLast != null) {
                    topTabView.tvTopTabViewTabLast.setText(names[names.length - 1]);
                }
            }
        }
    }

    /**Shows the fragment of the current tab.
     */
    @Override
    public void initData() {
        selectFragment(currentPosition);
    }

    @Override
    public void initEvent() {
        if (topTabView.tvTopTabViewTabFirst != null) {
            topTabView.tvTopTabViewTabFirst.setOnClickListener(this);
        }
        if (topTabView.tvTopTabViewTabLast != null) {
            topTabView.tvTopTabViewTabLast.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || topTabView == null) {
            return;
        }
        if (v == topTabView.tvTopTabViewTabFirst) {
            onTabSelected((TextView) v, 0, currentPosition);
        } else if (v == topTabView.tvTopTabViewTabLast) {
            onTabSelected((TextView) v, getCount() - 1, currentPosition);
        }
    }

    public void onTabSelected(TextView tab, int newPosition, int oldPosition) {
        if (topTabView.tvTopTabViewTabFirst != null) {
            topTabView.tvTopTabViewTabFirst.setSelected(tab == topTabView.tvTopTabViewTabFirst);
        }
        if (topTabView.tvTopTabViewTabLast != null) {
            topTabView.tvTopTabViewTabLast.setSelected(tab == topTabView.tvTopTabViewTabLast);
        }
        selectFragment(newPosition);
    }

    public int getCount() {
        String[] names = getTabNames();
        return names == null ? 0 : names.length;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Fragment getCurrentFragment() {
        return fragments == null ? null : fragments[currentPosition];
    }

    /**Hides the shown child and shows (adding it once) the one at position; needReload makes it anew.
     */
    public void selectFragment(int position) {
        if (fragments == null) {
            fragments = new Fragment[getCount()];
        }
        if (needReload && fragments[position] != null) {
            fragmentManager.beginTransaction().remove(fragments[position]).commit();
            fragments[position] = null;
        }
        if (fragments[position] == null) {
            fragments[position] = getFragment(position);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragments[currentPosition] != null && currentPosition != position) {
            ft.hide(fragments[currentPosition]);
        }
        if (!fragments[position].isAdded()) {
            ft.add(getFragmentResId(), fragments[position]);
        }
        ft.show(fragments[position]).commit();
        currentPosition = position;
    }
}
