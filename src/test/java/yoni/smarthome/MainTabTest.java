package yoni.smarthome;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Class<?>[] screens = {MainFragment.class, SceneFragment.class, SecurityFragment.class, SettingFragment.class};
        int[] ids = {R.id.tvMainTabHome, R.id.tvMainTabScene, R.id.tvMainTabSecurity, R.id.tvMainTabSetting};
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            Class<?> screen = screens[i];
            waitFor(() -> screen.isInstance(shown(tab)));
            Fragment f = shown(tab);
            assertEquals(screens[i], f.getClass());
            assertTrue(f.getView().isShown());
        }
    }

    @Test
    public void securityActionSelectsSecurityTab() {
        MainTabActivity tab = signIn("A1B2C4");
        LocalBroadcastManager.getInstance(tab).sendBroadcast(new Intent("ACTION_GO_TO_SECURITY_TAB"));
        waitFor(() -> shown(tab) instanceof SecurityFragment);
    }

    @Test
    public void noHostSendsNewUserToAddHost() {
        MainTabActivity tab = signIn(null);
        tab.findViewById(R.id.tvMainTabSecurity).performClick();
        follow(AddHostActivity.class);
    }
}
