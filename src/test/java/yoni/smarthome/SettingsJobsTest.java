/*
 * Drives the settings tab of the main screen end to end under Robolectric, against the cloud that
 * CloudTest provides, and checks each screen in two ways: through its views, and through direct
 * calls to the same cloud paths. Most tests start from settings and then chain small helpers.
 * These helpers open a screen by clicking a view and following the started intent, fill EditTexts,
 * tap items in item dialogs or buttons in confirm dialogs, and wait for a toast, a text or a list
 * count. The screens update asynchronously, so each step waits on a visible outcome before the
 * next click. Each test uses its own host address, so bound hosts and members never carry over
 * from one test to another.
 */
package yoni.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.AboutActivity;
import yoni.smarthome.activity.main.AddHostActivity;
import yoni.smarthome.activity.main.ChangePasswordActivity;
import yoni.smarthome.activity.main.CustomerServiceActivity;
import yoni.smarthome.activity.main.FeedbackActivity;
import yoni.smarthome.activity.main.HostQRcodeScanActivity;
import yoni.smarthome.activity.main.LoginActivity;
import yoni.smarthome.activity.main.MessageListActivity;
import yoni.smarthome.activity.main.MyHistoryActivity;
import yoni.smarthome.activity.main.MyHostListActivity;
import yoni.smarthome.activity.main.PrivacyActivity;
import yoni.smarthome.activity.main.QRCodeActivity;
import yoni.smarthome.activity.main.QAndAActivity;
import yoni.smarthome.activity.main.SettingActivity;
import yoni.smarthome.activity.main.ShareHostActivity;
import yoni.smarthome.activity.main.UserActivity;
import yoni.smarthome.activity.main.UserInfoListActivity;
import yoni.smarthome.util.CacheUtil;
import yoni.smarthome.util.HttpRequestYniot;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.ui.SelectPictureActivity;
import com.zxing.encoding.EncodingHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**The settings tab: profile, password, log out, hosts, members, messages, preferences and info screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends CloudTest {

    /**Signs in a new user who binds the host and opens the settings tab. */
    private static MainTabActivity settings(String host) {
        MainTabActivity tab = signIn(host);
        // Clicking the tab label switches to the settings page; waiting on shown stops later steps
        // from reading counters before the cloud replies have filled them.
        tab.findViewById(R.id.tvMainTabSetting).performClick();
        waitFor(() -> shown(tab));
        return tab;
    }

    /**@return whether the settings tab shows what it asks the cloud for: the host and member counts (the host
     * list's reply also keeps the customer service number) and the unread messages; the layout leaves them empty
     */
    private static boolean shown(MainTabActivity tab) {
        // The texts are checked only for being non-empty, not for a value, so the same wait fits
        // every test whatever its host and member counts are.
        return !text(tab, R.id.MyDeviceNumberText).isEmpty() && !text(tab, R.id.tvUserNumberText).isEmpty()
                && !text(tab, R.id.tvUnreadMessageCntText).isEmpty();
    }

    /**
     * Drains the intents queued by earlier clicks first, so that follow meets the intent from this
     * click and not a stale one, then expects an activity of the given class.
     */
    private static <A extends Activity> A go(Activity from, int id, Class<A> expected) {
        while (nextStarted() != null) {
            // drop screens started before
        }
        from.findViewById(id).performClick();
        return follow(expected);
    }

    /**
     * Writes the field through setText; the cast throws ClassCastException if the id does not name
     * an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        // Polls until the latest toast has exactly this text; an older toast with the same text
        // satisfies it at once, which is why some tests reset ShadowToast before clicking.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View dialog() {
        // Fails the test when no dialog has been shown; otherwise returns the decor view, so
        // buttons and fields can be searched by id or by text.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT the match is case-insensitive containment, and the last match
        // in traversal order is the one clicked when several views share the wording.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text, found.isEmpty());
        found.get(found.size() - 1).performClick();
    }

    /**Taps the item of the item dialog shown last. */
    private static void pickItem(int position) {
        // The item dialog is captured before the click because the click may open a newer dialog,
        // such as a rename or confirm dialog, which getLatestDialog would return instead.
        Dialog items = ShadowDialog.getLatestDialog();
        ListView lv = findList(dialog());
        // A fresh row view is built from the adapter, because performItemClick needs a view; the
        // position is passed as the row id as well.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Waiting for the item dialog to close ensures the item's handler has run before the
        // caller looks for the dialog that item opens.
        waitFor(() -> !items.isShowing());
    }

    /**
     * Depth-first search for the first ListView, checking root itself first and then the children
     * in index order; it returns null when there is none, and callers that use the result then
     * throw NullPointerException.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView lv = findList(g.getChildAt(i));
                if (lv != null) {
                    return lv;
                }
            }
        }
        return null;
    }

    private static void editDialog(String text) {
        View d = dialog();
        ((EditText) d.findViewById(R.id.etAlertDialogMessage)).setText(text);
        d.findViewById(R.id.btnAlertDialogPositive).performClick();
    }

    private static JSONObject userInfo() {
        // Reads the signed-in user's record straight from the cloud with the app's current token,
        // so the assertions check what was stored rather than what a screen shows.
        return call("/user/info", HttpRequestYniot.getTOKEN(), new JSONObject()).getJSONObject("userInfo");
    }

    private static JSONObject hostList() {
        // The whole host_list reply; tests count its deviceList array to see how many hosts the
        // user has bound.
        return call("/device/host_list", HttpRequestYniot.getTOKEN(), new JSONObject());
    }

    private static ListView list(Activity a) {
        // The first ListView in the activity's window, found from the decor view so the helper
        // needs no layout-specific id.
        return findList(a.getWindow().getDecorView());
    }

    private static View row(ListView lv, int position) {
        // Passes no convertView, so each call builds a row from the adapter's data at that moment;
        // the polling waits rely on this to see renamed or re-ranked rows.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static JSONObject bind(String token, String host) {
        // The host name is built from the address, for example 5E1401 gives "host 5E1401". When
        // another user already owns the host, the tests treat this call as a join request that
        // lands in the owner's messages.
        JSONObject o = new JSONObject();
        o.put("hostAddress", host);
        o.put("hostName", "host " + host);
        return call("/device/add_host", token, o);
    }

    /**The user asks to join the host and its owner agrees, on the stand-in. */
    private static void join(String token, String host, String ownerToken) {
        bind(token, host);
        JSONObject verify = new JSONObject();
        verify.put("verify", true);
        // Index 0 of the owner's message list is taken as the request just made, which holds when
        // it is the owner's only message, as in the tests that call join right after signing in.
        verify.put("targetId", call("/user/message_List", ownerToken, new JSONObject()).getJSONArray("list").getJSONObject(0).getInteger("targetId"));
        call("/device/host_user_verify", ownerToken, verify);
    }

    private static JSONObject members(String token) {
        // The userInfo array lists the members with a ruleId each: after set-admin the member's
        // ruleId is 2, and after hand-over the former owner's ruleId is 2 and the new owner's is
        // 1.
        return call("/user/user_list", token, new JSONObject());
    }

    /**Logs the user in through the login screen, the privacy terms accepted before as signIn has them, and opens
     * the settings tab.
     */
    private static MainTabActivity login(String mobile) {
        // Stores "1" under mainPrivacy in the cache, so the login flow does not stop at the terms
        // screen.
        CacheManager.getInstance().save(String.class, "1", "mainPrivacy");
        // setup takes the activity through create, start and resume, so its views exist before the
        // fields are typed.
        LoginActivity a = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_username, mobile);
        // secret1 is the password the other tests rely on for accounts made by register and
        // signIn.
        type(a, R.id.login_password, "secret1");
        a.findViewById(R.id.login_button).performClick();
        // A successful login hands over to the main tab; from here the same tab click and counter
        // wait as in settings apply.
        MainTabActivity tab = follow(MainTabActivity.class);
        tab.findViewById(R.id.tvMainTabSetting).performClick();
        waitFor(() -> shown(tab));
        return tab;
    }

    /**Opens the profile screen from the tab and waits for the reply to its /user/info request: it binds the
     * cached user at once and the reply's copy when it comes, so an edit made before the reply would be put back.
     */
    private static UserActivity user(MainTabActivity tab) {
        // Counting /user/info replies starts before the click, so the request made by the profile
        // screen is counted and replied can wait for it.
        AtomicInteger info = answers("/user/info", null);
        UserActivity opened = go(tab, R.id.ivEditUserInfoBtn, UserActivity.class);
        replied(info, 1);
        return opened;
    }

    /**Opens the host list from the tab and waits until it shows the user's host. */
    private static MyHostListActivity hosts(MainTabActivity tab) {
        MyHostListActivity opened = go(tab, R.id.llMyDevice, MyHostListActivity.class);
        // A count of 1 matches the single host that settings binds.
        waitFor(() -> list(opened).getAdapter() != null && list(opened).getAdapter().getCount() == 1);
        return opened;
    }

    @Test
    public void editNicknameAndAvatar() throws IOException {
        MainTabActivity tab = settings("5E0601");
        UserActivity user = user(tab);
        // The nickname is changed through the edit dialog. The checks read both the cloud copy and
        // the screen field, showing that the screen keeps the new value after saving.
        user.findViewById(R.id.llNickName).performClick();
        editDialog("Ann");
        waitToast("修改成功!");
        assertEquals("Ann", userInfo().getString("nickName"));
        assertEquals("Ann", text(user, R.id.tietNickname));

        // An 8x8 ARGB PNG in the app cache serves as the picked picture; the final check compares
        // its byte length with what the avatar URL serves.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Drains the intents left by earlier clicks, so the next intent read is the picker
        // launched by the avatar row.
        Intent toPicker = nextStarted();
        while (toPicker != null) {
            toPicker = nextStarted();
        }
        user.findViewById(R.id.llAvatar).performClick();
        toPicker = nextStarted();
        SelectPictureActivity picker = (SelectPictureActivity) open(toPicker).get();
        // The picker starts a further activity of its own. Answering that with RESULT_OK and the
        // file Uri lets the picker finish with its own result, which is then handed to the profile
        // screen as the result of the intent that opened the picker.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        shadowOf(user).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload completes asynchronously, so the test polls the cloud until the avator field
        // is set.
        waitFor(() -> userInfo().getString("avator") != null);
        String avatar = userInfo().getString("avator");
        // The stored avatar must be a URL served by the same cloud, and fetching it must return as
        // many bytes as the PNG written above.
        assertTrue(avatar, avatar.startsWith(cloud.url()));
        try (InputStream in = new URL(avatar).openStream()) {
            assertEquals(png.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void nothingSentWhenProfileUnchanged() {
        MainTabActivity tab = settings("5E0602");
        UserActivity user = user(tab);
        // Clearing the toasts first keeps an earlier success toast from leaking into the check
        // below.
        ShadowToast.reset();
        user.findViewById(R.id.btnSubmitChangeInfo).performClick();
        // With no field edited, submitting must not produce the success toast, even after the
        // cloud has gone quiet.
        waitFor(CloudTest::quiet);
        assertNotEquals("修改成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePassword() {
        MainTabActivity tab = settings("5E0701");
        UserActivity user = user(tab);
        ChangePasswordActivity a = go(user, R.id.llGoToChangePassword, ChangePasswordActivity.class);
        type(a, R.id.etOldPassword, "secret1");
        type(a, R.id.etNewPassword1, "secret2");
        type(a, R.id.etNewPassword2, "secret2");
        a.findViewById(R.id.btSubmitPassword).performClick();
        waitToast("修改成功!");
        // On success the password screen finishes itself.
        assertTrue(a.isFinishing());
        // Proves the change reached the cloud by logging in through the API with the new password
        // and the userName from the user record.
        JSONObject login = new JSONObject();
        login.put("loginName", userInfo().getString("userName"));
        login.put("password", "secret2");
        assertNotNull(call("/user/login", null, login).getString("token"));
    }

    @Test
    public void passwordRules() {
        MainTabActivity tab = settings("5E0702");
        UserActivity user = user(tab);
        ChangePasswordActivity a = go(user, R.id.llGoToChangePassword, ChangePasswordActivity.class);
        type(a, R.id.etOldPassword, "secret1");
        type(a, R.id.etNewPassword1, "secret2");
        type(a, R.id.etNewPassword2, "secret3");
        a.findViewById(R.id.btSubmitPassword).performClick();
        // The mismatch is caught on the screen itself, so the toast is already there right after
        // the click, with no wait.
        assertEquals("两次密码输入不一致!", ShadowToast.getTextOfLatestToast());
        // A wrong old password with matching new passwords passes the local check but is turned
        // down, which shows as the failure toast.
        type(a, R.id.etOldPassword, "wrong1");
        type(a, R.id.etNewPassword2, "secret2");
        a.findViewById(R.id.btSubmitPassword).performClick();
        waitToast("修改失败,请稍后重试!");
        type(a, R.id.etOldPassword, "secret1");
        type(a, R.id.etNewPassword1, "abc");
        type(a, R.id.etNewPassword2, "abc");
        // A three-character password gives the same failure toast; without the reset, the toast
        // from the previous attempt would satisfy waitToast at once.
        ShadowToast.reset();
        a.findViewById(R.id.btSubmitPassword).performClick();
        waitToast("修改失败,请稍后重试!");
        // After all three rejections the screen stays open and the original password still logs
        // in.
        assertFalse(a.isFinishing());
        JSONObject login = new JSONObject();
        login.put("loginName", userInfo().getString("userName"));
        login.put("password", "secret1");
        assertNotNull(call("/user/login", null, login).getString("token"));
    }

    @Test
    public void logOut() {
        MainTabActivity tab = settings("5E0801");
        UserActivity user = user(tab);
        // Logout asks for confirmation in a dialog; after confirming, the app returns to the login
        // screen and the profile screen finishes.
        user.findViewById(R.id.btnLogout).performClick();
        clickText(dialog(), "确定");
        follow(LoginActivity.class);
        assertTrue(user.isFinishing());
    }

    @Test
    public void bindHostById() {
        MainTabActivity tab = settings("5E0901");
        MyHostListActivity hosts = hosts(tab);
        AddHostActivity add = go(hosts, R.id.tvAddDevice, AddHostActivity.class);
        type(add, R.id.cetHostName, "Cabin");
        type(add, R.id.cetDeviceSerial, "5e0902");
        add.findViewById(R.id.btnBindHost).performClick();
        waitToast("绑定成功");
        assertTrue(add.isFinishing());
        // Binding a second host leaves the first host as the user's current one, while the host
        // list grows to two.
        assertEquals("5E0901", userInfo().getString("currHostAddress"));
        assertEquals(2, hostList().getJSONArray("deviceList").size());
    }

    @Test
    public void bindHostByQRCode() throws Exception {
        MainTabActivity tab = settings("5E0904");
        MyHostListActivity hosts = hosts(tab);
        AddHostActivity add = go(hosts, R.id.tvAddDevice, AddHostActivity.class);
        add.findViewById(R.id.ivScanHost).performClick();
        Intent toScan = nextStarted();
        HostQRcodeScanActivity scan = (HostQRcodeScanActivity) open(toScan).get();
        // The album button starts a picker. Answering it with a PNG that encodes 5e0905 makes the
        // scan screen decode the code and finish, and its result, handed to the add screen, fills
        // the serial field in upper case.
        scan.findViewById(R.id.ivFromAlbum).performClick();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "host.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Renders the text as a QR code in a 240-pixel bitmap, which is saved as PNG for the
            // album result.
            EncodingHandler.createQRCode("5e0905", 240).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        assertTrue(scan.isFinishing());
        shadowOf(add).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("5E0905", text(add, R.id.cetDeviceSerial));
        type(add, R.id.cetHostName, "Cabin");
        add.findViewById(R.id.btnBindHost).performClick();
        waitToast("绑定成功");
        assertEquals(2, hostList().getJSONArray("deviceList").size());
    }

    @Test
    public void hostIdFormat() {
        MainTabActivity tab = settings("5E0903");
        MyHostListActivity hosts = hosts(tab);
        AddHostActivity add = go(hosts, R.id.tvAddDevice, AddHostActivity.class);
        type(add, R.id.cetHostName, "Cabin");
        // 5E-09 fails the screen's ID check, so the toast appears right after the click.
        type(add, R.id.cetDeviceSerial, "5E-09");
        add.findViewById(R.id.btnBindHost).performClick();
        assertEquals("请输入正确的主机ID", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ivScanHost).performClick();
        // A scan result whose hostAddress is a URL rather than an ID is rejected with a different
        // toast; the result is handed to the add screen directly with code 1, without running the
        // scan screen.
        shadowOf(add).receiveResult(nextStarted(), 1, new Intent().putExtra("hostAddress", "http://x"));
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
        // Neither attempt bound anything, so the user still has only the host from settings.
        assertEquals(1, hostList().getJSONArray("deviceList").size());
    }

    @Test
    public void renameAndDeleteHost() {
        MainTabActivity tab = settings("5E1101");
        MyHostListActivity hosts = hosts(tab);
        ListView lv = list(hosts);
        // Tapping a host row opens an item dialog: item 1 leads to a rename dialog and item 2 to a
        // delete confirmation, as the following steps show.
        lv.performItemClick(row(lv, 0), 0, 0);
        pickItem(1);
        editDialog("Attic");
        // The row is rebuilt on each poll, so the new name appears once the list has reloaded.
        waitFor(() -> "Attic".equals(((TextView) row(list(hosts), 0).findViewById(R.id.tvHostName)).getText().toString()));
        list(hosts).performItemClick(row(list(hosts), 0), 0, 0);
        pickItem(2);
        clickText(dialog(), "确定");
        waitToast("删除成功");
        // Both the screen and the cloud must end with no hosts.
        waitFor(() -> list(hosts).getAdapter().getCount() == 0);
        assertEquals(0, hostList().getJSONArray("deviceList").size());
    }

    @Test
    public void shareHostShowsQRCode() {
        MainTabActivity tab = settings("5E1201");
        MyHostListActivity hosts = hosts(tab);
        ListView lv = list(hosts);
        // Drains the older intents so follow picks up the share screen started by the dialog item.
        while (nextStarted() != null) {
            // drop screens started before
        }
        lv.performItemClick(row(lv, 0), 0, 0);
        pickItem(3);
        ShareHostActivity share = follow(ShareHostActivity.class);
        ImageView code = share.findViewById(R.id.ivQRCodeCode);
        // The progress view turning GONE marks the QR bitmap as set; decoding the bitmap must give
        // back the host address.
        waitFor(() -> share.findViewById(R.id.ivQRCodeProgress).getVisibility() == View.GONE);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertEquals("5E1201", com.zxing.util.QRCodeUtils.scan(qr));
    }

    @Test
    public void setAdminThenHandOverHost() {
        MainTabActivity tab = settings("5E1301");
        // The token is read right after settings, while it still belongs to the owner; join then
        // uses it to approve the new member.
        String owner = HttpRequestYniot.getTOKEN();
        join(register()[1], "5E1301", owner);
        UserInfoListActivity users = go(tab, R.id.llUserNumber, UserInfoListActivity.class);
        // Two rows are expected, the owner and the member who just joined, and row 1 is the
        // member.
        waitFor(() -> list(users).getAdapter() != null && list(users).getAdapter().getCount() == 2);
        list(users).performItemClick(row(list(users), 1), 1, list(users).getAdapter().getItemId(1));
        // Item 0 of the member's dialog sets the member as admin once the dialog is confirmed.
        pickItem(0);
        clickText(dialog(), "确定");
        waitToast("设置成功");
        assertEquals(2, members(owner).getJSONArray("userInfo").getJSONObject(1).getIntValue("ruleId"));
        // The row's role label updates only after the list reloads, so the test polls the rebuilt
        // row.
        waitFor(() -> "管理员".equals(((TextView) row(list(users), 1).findViewById(R.id.tvUserRuleText)).getText().toString()));
        list(users).performItemClick(row(list(users), 1), 1, list(users).getAdapter().getItemId(1));
        // Item 3 hands the host over to the member; afterwards the two ruleIds swap, as asserted
        // below.
        pickItem(3);
        clickText(dialog(), "确定");
        waitToast("转让成功");
        assertEquals(2, members(owner).getJSONArray("userInfo").getJSONObject(0).getIntValue("ruleId"));
        assertEquals(1, members(owner).getJSONArray("userInfo").getJSONObject(1).getIntValue("ruleId"));
    }

    @Test
    public void onlyTheLoggedInMemberIsMarkedCurrent() {
        MainTabActivity tab = settings("5E1304");
        join(register()[1], "5E1304", HttpRequestYniot.getTOKEN());
        UserInfoListActivity users = go(tab, R.id.llUserNumber, UserInfoListActivity.class);
        waitFor(() -> list(users).getAdapter() != null && list(users).getAdapter().getCount() == 2);
        // Row 0 belongs to the signed-in owner and is the only row that shows the current-user
        // label.
        assertEquals(View.VISIBLE, row(list(users), 0).findViewById(R.id.tvCurrentUserText).getVisibility());
        assertEquals(View.GONE, row(list(users), 1).findViewById(R.id.tvCurrentUserText).getVisibility());
    }

    @Test
    public void removeMember() {
        MainTabActivity tab = settings("5E1302");
        String owner = HttpRequestYniot.getTOKEN();
        join(register()[1], "5E1302", owner);
        UserInfoListActivity users = go(tab, R.id.llUserNumber, UserInfoListActivity.class);
        waitFor(() -> list(users).getAdapter() != null && list(users).getAdapter().getCount() == 2);
        list(users).performItemClick(row(list(users), 1), 1, list(users).getAdapter().getItemId(1));
        // Item 2 removes the member; the list drops to one row and the cloud list agrees.
        pickItem(2);
        clickText(dialog(), "确定");
        waitToast("删除成功");
        waitFor(() -> list(users).getAdapter().getCount() == 1);
        assertEquals(1, members(owner).getJSONArray("userInfo").size());
    }

    @Test
    public void onlyAdminsManageMembers() {
        // The owner is set up entirely through the API and the plain member logs in through the
        // screens, so the delete below is attempted by a member without admin rights.
        String[] owner = register();
        bind(owner[1], "5E1303");
        String[] member = register();
        join(member[1], "5E1303", owner[1]);
        MainTabActivity tab = login(member[0]);
        UserInfoListActivity users = go(tab, R.id.llUserNumber, UserInfoListActivity.class);
        waitFor(() -> list(users).getAdapter() != null && list(users).getAdapter().getCount() == 2);
        list(users).performItemClick(row(list(users), 1), 1, list(users).getAdapter().getItemId(1));
        pickItem(2);
        // Counting starts here so replied can wait for the cloud's answer to the delete before
        // checking that both members remain.
        AtomicInteger deletes = answers("/user/del", null);
        clickText(dialog(), "确定");
        replied(deletes, 1);
        assertEquals(2, members(owner[1]).getJSONArray("userInfo").size());
    }

    @Test
    public void approveJoinRequest() {
        MainTabActivity tab = settings("5E1401");
        String[] applicant = register();
        // The applicant binding a host that is already owned creates a join request, which the
        // owner sees as one unread message.
        bind(applicant[1], "5E1401");
        MessageListActivity messages = go(tab, R.id.llSettingMessage, MessageListActivity.class);
        // The count text is compared in full, so it also pins the number of unread messages.
        waitFor(() -> text(messages, R.id.tvMessageCount).equals("共1条消息,1条未读"));
        row(list(messages), 0).findViewById(R.id.tvMessageContent).performClick();
        clickText(dialog(), "同意");
        waitToast("已同意");
        waitFor(() -> text(messages, R.id.tvMessageCount).equals("共1条消息,0条未读"));
        // Approval makes the owner's host the applicant's current host and adds the applicant to
        // the member list.
        assertEquals("5E1401", call("/user/info", applicant[1], new JSONObject()).getJSONObject("userInfo").getString("currHostAddress"));
        assertEquals(2, members(HttpRequestYniot.getTOKEN()).getJSONArray("userInfo").size());
    }

    @Test
    public void refuseJoinRequestAndReadMessage() {
        MainTabActivity tab = settings("5E1402");
        String[] applicant = register();
        bind(applicant[1], "5E1402");
        MessageListActivity messages = go(tab, R.id.llSettingMessage, MessageListActivity.class);
        waitFor(() -> text(messages, R.id.tvMessageCount).equals("共1条消息,1条未读"));
        row(list(messages), 0).findViewById(R.id.tvMessageContent).performClick();
        clickText(dialog(), "拒绝");
        waitToast("已拒绝");
        assertEquals(1, members(HttpRequestYniot.getTOKEN()).getJSONArray("userInfo").size());
        // The applicant's first message is taken as the answer to the request, and its content
        // starts with the refusal text.
        JSONObject answer = call("/user/message_List", applicant[1], new JSONObject()).getJSONArray("list").getJSONObject(0);
        assertTrue(answer.getString("content").startsWith("已拒绝"));
    }

    @Test
    public void setPreferences() {
        MainTabActivity tab = settings("5E5801");
        SettingActivity a = go(tab, R.id.llSettingSetting, SettingActivity.class);
        a.findViewById(R.id.llSettingDeviceShowType).performClick();
        // Item 1 of the display-type dialog is stored through CacheUtil as 1 and shown on the
        // screen by its name.
        pickItem(1);
        assertEquals("全部折叠", text(a, R.id.tvDeviceShowType));
        assertEquals(1, CacheUtil.getDeviceShowType());
        // The switch flips whatever state it was in, so the old value is recorded first.
        boolean fast = CacheUtil.isFastLink();
        a.findViewById(R.id.swFastWSLink).performClick();
        assertEquals(!fast, CacheUtil.isFastLink());
        assertEquals("设置成功，重新登录后生效!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheKeepsLogin() {
        MainTabActivity tab = settings("5E6001");
        // The host list cache must be filled by the tab's requests first, or the emptiness check
        // below would prove nothing.
        waitFor(() -> !CacheUtil.getHostList().isEmpty());
        String token = CacheUtil.getToken();
        // Clearing the cache empties the host list but keeps the token and the logged-in user, so
        // the session survives.
        tab.findViewById(R.id.llCacheLength).performClick();
        assertTrue(CacheUtil.getHostList().isEmpty());
        assertEquals(token, CacheUtil.getToken());
        assertNotNull(CacheUtil.getLoginUser());
    }

    @Test
    public void checkForUpdate() {
        MainTabActivity tab = settings("5E5901");
        tab.findViewById(R.id.llSettingAppVersion).performClick();
        // With the published version unchanged, the check reports that no update is available.
        waitToast("已是最新版本!");
        // Publishing version 99 as 9.9 makes the next check offer an update; the finally block
        // publishes 0 and 1.0 again so later tests see no update.
        cloud.publishVersion(99, "9.9", false);
        try {
            while (nextStarted() != null) {
                // drop screens started before
            }
            tab.findViewById(R.id.llSettingAppVersion).performClick();
            // Waits for the library's AlertDialog in particular to be showing, rather than
            // accepting whatever dialog came last.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof zuo.biao.library.ui.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            clickText(dialog(), "确定");
            // Confirming the dialog starts a VIEW intent whose data ends with the published
            // version's apk name.
            Intent browser = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().endsWith("9.9.apk"));
        } finally {
            cloud.publishVersion(0, "1.0", false);
        }
    }

    @Test
    public void sendFeedback() {
        MainTabActivity tab = settings("5E6101");
        FeedbackActivity a = go(tab, R.id.llSettingFeedBack, FeedbackActivity.class);
        // The device radio button becomes type "device" in the stored suggestion; the phone field
        // is filled but not asserted.
        a.findViewById(R.id.rbDevice).performClick();
        type(a, R.id.etFeedbackContent, "The lamp blinks");
        type(a, R.id.etFeedbackPhone, "13600000000");
        type(a, R.id.etFeedbackContact, "Ann");
        a.findViewById(R.id.btnSubmitFeedback).performClick();
        waitToast("感谢您的反馈");
        assertTrue(a.isFinishing());
        // The last suggestion the cloud kept is taken to be the one sent by this test.
        JSONObject kept = cloud.suggestions().get(cloud.suggestions().size() - 1);
        assertEquals("The lamp blinks", kept.getString("suggest"));
        assertEquals("device", kept.getString("type"));
        assertEquals("Ann", kept.getString("name"));
    }

    @Test
    public void readHelpPrivacyAboutAndCustomerService() {
        MainTabActivity tab = settings("5E6201");
        // Each go drains the older intents first, so the screens can be opened one after another
        // from the same tab.
        go(tab, R.id.llSettingQAndA, QAndAActivity.class);
        PrivacyActivity privacy = go(tab, R.id.llSettingPrivacy, PrivacyActivity.class);
        assertFalse(text(privacy, R.id.tvPrivacy).isEmpty());
        AboutActivity about = go(tab, R.id.llSettingAboutYNIOT, AboutActivity.class);
        // The about text and the company phone come from the cloud, hence the waits; the other
        // texts are checked as soon as their screen opens.
        waitFor(() -> text(about, R.id.tvAboutUs).startsWith("智能家居 APP"));
        assertEquals("关于我们", text(about, R.id.tvAboutUsTitle));
        CustomerServiceActivity service = go(tab, R.id.llSettingCustomerService, CustomerServiceActivity.class);
        assertEquals("智家顾问：400-000-0000", text(service, R.id.tvYniotServant));
        waitFor(() -> text(service, R.id.tvCompanyPhone).equals("公司电话：400-000-0000"));
    }

    @Test
    public void myHistory() {
        MainTabActivity tab = settings("5E6301");
        // Only checks that the history screen opens with its window shown.
        assertTrue(go(tab, R.id.llMyHistory, MyHistoryActivity.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void dehumidifierSwitch() {
        MainTabActivity tab = settings("5E6401");
        // The switch row controls a device through the Tuya SDK; each tap flips that device's
        // switch data point, first to false and then back to true, as read from the SDK's data
        // instance.
        tab.findViewById(R.id.llSwitch).performClick();
        waitToast("关闭操作成功");
        assertEquals(false, com.tuya.smart.home.sdk.TuyaHomeSdk.getDataInstance().getDps("16520638b4e62d5dd1a1").get("switch"));
        tab.findViewById(R.id.llSwitch).performClick();
        waitToast("打开操作成功");
        assertEquals(true, com.tuya.smart.home.sdk.TuyaHomeSdk.getDataInstance().getDps("16520638b4e62d5dd1a1").get("switch"));
    }

    @Test
    public void scanScreenForwardsToOwnHostCode() {
        MainTabActivity tab = settings("5E1202");
        MyHostListActivity hosts = hosts(tab);
        AddHostActivity add = go(hosts, R.id.tvAddDevice, AddHostActivity.class);
        // The scan screen's forward link opens the user's own host QR code, which must decode to
        // the host that settings bound.
        HostQRcodeScanActivity scan = go(add, R.id.ivScanHost, HostQRcodeScanActivity.class);
        QRCodeActivity own = go(scan, R.id.tvScanForward, QRCodeActivity.class);
        waitFor(() -> own.findViewById(R.id.ivQRCodeProgress).getVisibility() == View.GONE);
        Bitmap qr = ((BitmapDrawable) ((ImageView) own.findViewById(R.id.ivQRCodeCode)).getDrawable()).getBitmap();
        assertEquals("5E1202", com.zxing.util.QRCodeUtils.scan(qr));
    }
}
