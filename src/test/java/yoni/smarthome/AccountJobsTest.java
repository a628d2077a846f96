/*
 * Drives the account screens under Robolectric against the cloud that CloudTest provides. Tests
 * type into real views, click buttons, and check toasts, the login cached in CacheUtil, and which
 * screen the app starts next. setUp gives each test its own phone number, so users registered by
 * earlier tests do not collide. register and login chain the register and login screens, and most
 * tests then follow the MainTabActivity that gets started. Screens the app starts are taken back
 * one by one through nextStarted, so drain empties them before a test follows the next one.
 */
package yoni.smarthome;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.LoginActivity;
import yoni.smarthome.activity.main.RestPasswordActivity;
import yoni.smarthome.activity.main.UserRegisterActivity;
import yoni.smarthome.activity.main.WelcomeActivity;
import yoni.smarthome.model.UserInfo;
import yoni.smarthome.ui.PrivacyConfirmWindow;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.ui.AlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**Start, log in, privacy terms, register, reset password and log out, from the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends CloudTest {

    /**
     * Shared by every test in the JVM and bumped in setUp, so the first test's number is
     * 13900000001 and the next is 13900000002.
     */
    private static int next = 0;
    /**
     * The phone number that this test's register, login and reset steps use as the user name.
     */
    private String mobile;

    @Before
    public void setUp() {
        // The counter is padded to eight digits, giving eleven in all. A short number such as
        // 12345 is refused by the register screen, as registerChecksCodeAndPasswords shows.
        mobile = String.format("139%08d", ++next);
        // Marks the privacy terms as accepted, so LoginActivity does not start
        // PrivacyConfirmWindow. privacyTermsShowUntilAccepted removes this key to bring the window
        // back.
        CacheManager.getInstance().save(String.class, "1", "mainPrivacy");
    }

    /**
     * Casting a null view is allowed, so an id missing from the layout fails with
     * NullPointerException at setText. A view of another type fails with ClassCastException.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity a, int id) {
        // performClick runs the view's click listener at once on this thread, with no touch
        // events.
        a.findViewById(id).performClick();
    }

    /**Registers through the register screen, as a user does.
     */
    private void register(String password) {
        // setup() takes the screen through create, start and resume, so its views exist before
        // anything is typed.
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class,
                UserRegisterActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        type(a, R.id.etPhone, mobile);
        click(a, R.id.tvSendSmsCode);
        // The code must have been sent before lastSmsCode is asked for it, so the test goes on
        // only after the sent toast appears.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.etSmsCode, cloud.lastSmsCode(mobile));
        type(a, R.id.etPassword1, password);
        type(a, R.id.etPassword2, password);
        // btnNextStep submits the form, and the wait below holds until the success toast appears.
        click(a, R.id.btnNextStep);
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        // Registration starts the login screen. Dropping it here means later follow or nextStarted
        // calls see only screens started after this point.
        drain();
    }

    /**Forgets the screens started so far.
     */
    private static void drain() {
        // The loop body is empty because each nextStarted call takes one Intent off. Without that
        // the loop would never end.
        while (nextStarted() != null) {
            // the register and reset screens go back to login
        }
    }

    /**@return the stand-in cloud's answer to a token-bound call made with this token
     */
    private static String userInfoWith(String token) {
        try {
            // setDoOutput(true) makes HttpURLConnection send the body as a POST to /user/info.
            HttpURLConnection conn = (HttpURLConnection) new URL(cloud.url() + "/user/info").openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(("{\"data\":{\"token\":\"" + token + "\"}}").getBytes(StandardCharsets.UTF_8));
            // A 4xx or 5xx status makes getInputStream throw. That IOException surfaces below as
            // IllegalStateException.
            return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapping the checked exception lets callers use this inside a waitFor lambda, which
            // cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns right after pressing login without waiting. Callers then follow the next screen or
     * wait for a toast themselves.
     */
    private LoginActivity login(String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_username, mobile);
        type(a, R.id.login_password, password);
        click(a, R.id.login_button);
        return a;
    }

    /**
     * Grants twelve permissions to the application through its shadow. The tests that read the
     * welcome screen's own permission request call this only after reading it.
     */
    private void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);
    }

    @Test
    public void startWithoutLoginOpensLogin() {
        grantStartPermissions();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Nothing is cached, so the screen started after the welcome screen must be LoginActivity.
        follow(LoginActivity.class);
    }

    @Test
    public void startAsksForPermissionsAndGoesOnWhenGranted() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The request is read before anything is granted, which shows the welcome screen really
        // asked.
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        grantStartPermissions();
        // A new int[] is all zeros, and PERMISSION_GRANTED is 0, so this array reports every asked
        // permission as granted.
        int[] granted = new int[asked.length];
        // Hands the answer straight to the screen, as the system would after its dialog.
        welcome.onRequestPermissionsResult(666, asked, granted);
        follow(LoginActivity.class);
    }

    @Test
    public void logInRegisteredUserOpensMainTabAndSavesLogin() {
        register("secret1");
        login("secret1");
        follow(MainTabActivity.class);
        // A successful login must leave a token, the user's phone and the saved user name in
        // CacheUtil.
        assertNotNull(CacheUtil.getToken());
        assertEquals(mobile, CacheUtil.getLoginUser().getPhone());
        assertEquals(mobile, CacheUtil.getSavedUsername());
    }

    @Test
    public void automaticLoginUsesTheSavedPassword() {
        register("secret1");
        login("secret1");
        follow(MainTabActivity.class);
        // The returned Intent is dropped. The test then expects a LoginActivity to have been
        // started, and that screen to go on to MainTabActivity using the password saved at the
        // earlier login.
        LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 1);
        follow(LoginActivity.class);
        follow(MainTabActivity.class);
        assertNotNull(CacheUtil.getToken());
    }

    @Test
    public void wrongPasswordIsRefusedWithServerText() {
        register("secret1");
        login("secret2");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave no token behind and start no screen.
        assertNull(CacheUtil.getToken());
        assertNull(nextStarted());
    }

    @Test
    public void savedLoginStartGoesToMainTab() {
        register("secret1");
        login("secret1");
        follow(MainTabActivity.class);
        grantStartPermissions();
        // With a login cached, the welcome screen goes straight on to MainTabActivity.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        follow(MainTabActivity.class);
        assertTrue(CacheUtil.getTUYAHomeId() >= 0);
    }

    @Test
    public void startOffersPublishedUpdateThenGoesToMainTab() {
        register("secret1");
        login("secret1");
        follow(MainTabActivity.class);
        // Publishes version 99 named 9.9. The finally block puts back version 0 named 1.0, so
        // later tests do not meet the update dialog.
        cloud.publishVersion(99, "9.9", false);
        try {
            grantStartPermissions();
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ArrayList<View> ok = new ArrayList<>();
            // findViewsWithText with FIND_VIEWS_WITH_TEXT matches a case-insensitive substring,
            // and the first match is clicked.
            dialog.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
            Intent mainTab = nextStarted(); // screens come back last started first
            // The browser was started before the main tab, so it comes back second. Its URL must
            // end in the published 9.9.apk.
            Intent browser = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().endsWith("9.9.apk"));
            assertEquals(MainTabActivity.class.getName(), mainTab.getComponent().getClassName());
        } finally {
            cloud.publishVersion(0, "1.0", false);
        }
    }

    @Test
    public void startEndsWhenPermissionsAreRefused() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        // Every entry is PERMISSION_DENIED, unlike the all-zero array used in the granted case.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(666, asked, refused);
        assertEquals("没有指定权限无法运行!", ShadowToast.getTextOfLatestToast());
        // On refusal the welcome screen finishes itself and starts no other screen.
        assertTrue(welcome.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void expiredLoginGoesBackToLogin() {
        UserInfo user = new UserInfo();
        user.setUserId(1);
        // Caches a user and a token that no login in this test produced, without registering or
        // logging in.
        CacheUtil.saveLoginUser(user, "dead-token");
        // A lambda can only write to an element of a captured array, not to a local variable, so a
        // one-element array records the callback.
        boolean[] answered = new boolean[1];
        HttpRequestYniot.getUserInfo(1, 0, (code, result, e) -> answered[0] = true);
        waitFor(() -> answered[0]);
        // The expired answer must make the app start LoginActivity and clear both the cached token
        // and the user.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(CacheUtil.getToken());
        assertNull(CacheUtil.getLoginUser());
    }

    @Test
    public void privacyTermsShowUntilAccepted() {
        // Removing the flag that setUp saved makes LoginActivity start the privacy window.
        CacheManager.getInstance().remove(String.class, "mainPrivacy");
        Robolectric.buildActivity(LoginActivity.class).setup();
        PrivacyConfirmWindow window = follow(PrivacyConfirmWindow.class);
        click(window, R.id.btnPrivacyConfirm);
        assertTrue(window.isFinishing());
        // Accepting writes "1" under the same key that setUp uses, so the second LoginActivity
        // below starts nothing.
        assertEquals("1", CacheManager.getInstance().get(String.class, "mainPrivacy"));
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(nextStarted());
    }

    @Test
    public void registerChecksCodeAndPasswords() {
        UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // A five-digit number is refused before any code is requested.
        type(a, R.id.etPhone, "12345");
        click(a, R.id.tvSendSmsCode);
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etPhone, mobile);
        // Code "1" is never sent by the cloud. The five-character passwords are refused first, by
        // the six-character minimum.
        type(a, R.id.etSmsCode, "1");
        type(a, R.id.etPassword1, "12345");
        type(a, R.id.etPassword2, "12345");
        click(a, R.id.btnNextStep);
        assertEquals("请输入正确的密码,不少于6位", ShadowToast.getTextOfLatestToast());
        // Six characters pass the length check, so the request reaches the cloud. The cloud
        // refuses code "1" with the failure toast.
        type(a, R.id.etPassword1, "123456");
        type(a, R.id.etPassword2, "123456");
        click(a, R.id.btnNextStep);
        waitFor(() -> "账户注册失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed registration starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithNewOne() {
        register("secret1");
        RestPasswordActivity a = Robolectric.buildActivity(RestPasswordActivity.class).setup().get();
        type(a, R.id.etPhone, mobile);
        click(a, R.id.tvSendVerifyCode);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.etVerifyCode, cloud.lastSmsCode(mobile));
        type(a, R.id.etNewPassword1, "newpass1");
        // The two passwords differ, so the mismatch toast is checked at once, without waiting.
        type(a, R.id.etNewPassword2, "newpass2");
        click(a, R.id.btGotoNextStep);
        assertEquals("两次密码输入不一致!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etNewPassword2, "newpass1");
        click(a, R.id.btGotoNextStep);
        waitFor(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Drops the login screen that the reset starts, so the login below is followed from an
        // empty queue.
        drain();
        login("newpass1");
        // Reaching MainTabActivity shows the cloud now accepts the new password.
        follow(MainTabActivity.class);
    }

    @Test
    public void logOutEndsTheSessionOnTheServer() throws Exception {
        register("secret1");
        login("secret1");
        follow(MainTabActivity.class);
        String token = CacheUtil.getToken();
        // Before logging out, the token-bound call answers with the user's info.
        assertTrue(userInfoWith(token).contains("userInfo"));
        // Passing 0 logs out. The cached token and user are already gone when this call returns,
        // before any wait.
        LoginActivity.createIntent(RuntimeEnvironment.getApplication(), 0);
        assertNull(CacheUtil.getToken());
        assertNull(CacheUtil.getLoginUser());
        follow(LoginActivity.class);
        waitFor(() -> userInfoWith(token).contains("100023"));   // the stand-in has ended the session
        assertTrue(userInfoWith(token).contains("100023"));
    }
}
