/*
 * Checks MainTabActivity's tab switching under Robolectric: each bottom tab shows its own
 * fragment, a recreated activity shows exactly one screen, a local broadcast selects the security
 * tab, and a user without a host is sent to AddHostActivity. shown answers the single visible
 * fragment and asserts that no second one is visible, so every wait that calls it also checks
 * this.
 */
package yoni.smarthome;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.AddHostActivity;
import yoni.smarthome.fragment.MainFragment;
import yoni.smarthome.fragment.SceneFragment;
import yoni.smarthome.fragment.SecurityFragment;
import yoni.smarthome.fragment.SettingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**The main tab after login: its four tabs and the two actions the app sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends CloudTest {

    private static Fragment shown(MainTabActivity tab) {
        // Answers null when no fragment is both added and not hidden.
        Fragment visible = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void eachTabOpensItsScreen() {
        MainTabActivity tab = signIn("A1B2C3");
        // Parallel arrays: tapping ids[i] should show an instance of screens[i].
        Class<?>[] screens = {MainFragment.class, SceneFragment.class, SecurityFragment.class, SettingFragment.class};
        int[] ids = {R.id.tvMainTabHome, R.id.tvMainTabScene, R.id.tvMainTabSecurity, R.id.tvMainTabSetting};
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            // Copied into a local so the lambda below can capture it.
            Class<?> screen = screens[i];
            waitFor(() -> screen.isInstance(shown(tab)));
            Fragment f = shown(tab);
            assertEquals(screens[i], f.getClass());
            assertTrue(f.getView().isShown());
        }
    }

    @Test
    public void recreatedTabShowsOneScreen() {
        signIn("A1B2C5");
        // A second MainTabActivity is built and set up here, separate from the one signIn answers.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        controller.get().findViewById(R.id.tvMainTabScene).performClick();
        waitFor(() -> shown(controller.get()) instanceof SceneFragment);
        // After recreation the tab is expected back on the home fragment, not the scene tab picked
        // before.
        controller.recreate();
        MainTabActivity tab = controller.get();
        waitFor(() -> shown(tab) instanceof MainFragment);
        ViewGroup container = tab.findViewById(R.id.flMainTabContainer);
        // Counts the container's visible children; exactly one means the restored fragments do not
        // overlap.
        int visible = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            visible += container.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, visible);
    }

    @Test
    public void securityActionSelectsSecurityTab() {
        MainTabActivity tab = signIn("A1B2C4");
        LocalBroadcastManager.getInstance(tab).sendBroadcast(new Intent("ACTION_GO_TO_SECURITY_TAB"));
        waitFor(() -> shown(tab) instanceof SecurityFragment);
    }

    @Test
    public void noHostSendsNewUserToAddHost() {
        // Signing in with no host address.
        MainTabActivity tab = signIn(null);
        tab.findViewById(R.id.tvMainTabSecurity).performClick();
        follow(AddHostActivity.class);
    }
}
