package yoni.smarthome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketManager;

import yoni.smarthome.activity.MainTabActivity;
import yoni.smarthome.activity.main.LoginActivity;
import yoni.smarthome.fragment.MainFragment;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.manager.HttpManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**Runs the app against the cloud stand-in on loopback.
 */
public abstract class CloudTest {

    protected static CloudServer cloud;

    @BeforeClass
    public static void startCloud() {
        cloud = CloudServer.start(0);
        System.setProperty(HttpManager.CLOUD_PROPERTY, cloud.url());
        System.setProperty(WebSocketManager.CLOUD_WS_PROPERTY, cloud.wsUrl());
    }

    private final List<Activity> created = new ArrayList<>();

    @Before
    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /**Closes the app's socket, which outlives a test as a static of the socket library, and takes the test's
     * screens off the window manager, so that no later test lays them out again.
     */
    @After
    public void closeSocketAndScreens() {
        wrapped.forEach(cloud::route);
        wrapped.clear();
        WebSocketHandler.getDefault().disConnect();
        for (Activity a : created) {
            View decor = a.getWindow().peekDecorView();
            // peekDecorView does not create a decor, so a screen that never had one is skipped.
            // Only views still attached are removed.
            if (decor != null && decor.isAttachedToWindow()) {
                a.getWindowManager().removeViewImmediate(decor);
            }
        }
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /**Runs the main looper until the condition holds, as replies arrive from other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Replies from worker threads are posted to the main looper and only run here, so the
            // condition is checked after each idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the deadline, so one that turns true during the
        // last sleep still passes. The latest toast often names the app's refusal.
        assertTrue("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /**As waitFor, letting the main looper's clock run on by the step each turn, for the app's delayed messages.
     */
    public static void waitFor(Duration step, BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the looper's clock on by the step, apart from the 20 ms of real
            // sleep. With a 50 ms step, the 30 s limit allows about 1500 turns, up to about 75 s
            // of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }

    private static final Map<String, CloudServer.Handler> wrapped = new HashMap<>();

    /**Counts the stand-in's answers to the app's requests on the path from now on (the test's own calls left out),
     * for the host when it is not null, by wrapping the path's handler until the test ends (the stand-in does not
     * hand its handlers out, so it is read from its route table). A screen that shows its cached list at once and
     * then asks again, or that shows nothing for a refusal, tells only by this count that its reply is in.
     */
    @SuppressWarnings("unchecked")
    public static AtomicInteger answers(String path, String host) {
        CloudServer.Handler handler;
        try {
            Field routes = CloudServer.class.getDeclaredField("routes");
            routes.setAccessible(true);
            synchronized (cloud) {
                handler = ((Map<String, CloudServer.Handler>) routes.get(cloud)).get(path);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Only the first handler seen for a path is kept, so a second call for the same path wraps
        // the first wrapper and teardown still puts back the unwrapped handler. Both counters then
        // go on counting.
        wrapped.putIfAbsent(path, handler);
        AtomicInteger answers = new AtomicInteger();
        cloud.route(path, body -> {
            try {
                return handler.handle(body);
            } finally {
                // The app's fields come under "data", as in call. A body without it is read at its
                // top level.
                JSONObject fields = body.containsKey("data") ? body.getJSONObject("data") : body;
                // The test's own calls carry the uuid "test" (see call) and are never counted. A
                // null host counts every answer on the path.
                if (!"test".equals(body.getString("uuid")) && (host == null || host.equals(fields.getString("hostAddress")))) {
                    answers.incrementAndGet();
                }
            }
        });
        return answers;
    }

    /**@return whether the app's HTTP manager runs no request (its pool is private) and the main looper has run
     * every reply that they posted
     */
    public static boolean quiet() {
        ThreadPoolExecutor http;
        try {
            Field executor = HttpManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            http = (ThreadPoolExecutor) executor.get(HttpManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Both must hold: no request still running on the pool, and none of their posted replies
        // left on the looper. getActiveCount is approximate, so callers poll it through waitFor.
        return http.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**Waits until the stand-in has given so many of the counted answers and the app has taken them in.
     */
    public static void replied(AtomicInteger answers, int count) {
        // At least count, so an extra answer, such as a repeated ask, never stalls the wait.
        waitFor(() -> answers.get() >= count && quiet());
    }

    /**@return the app's screen started last and not yet taken, from any activity or the application, or null
     */
    public static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /**Waits for the app to start a screen and opens it.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Class<A> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(expected.getName()));
        return (A) open(next[0]).get();
    }

    public static ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**@return the stand-in's answer to a call made the way the app makes it, with this token (or none)
     */
    public static JSONObject call(String path, String token, JSONObject data) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
            conn.setDoOutput(true);
            // The caller's data object is changed and keeps the token afterwards.
            data.put("token", token);
            JSONObject body = new JSONObject();
            // Marks the call as the test's own, which answers() leaves out.
            body.put("uuid", "test");
            body.put("data", data);
            conn.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            // getInputStream throws IOException on an error status, which ends up as an
            // IllegalStateException.
            return JSON.parseObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int users = 0;

    /**Registers a new user on the stand-in and logs in there.
     * @return {mobile, token}
     */
    public static String[] register() {
        // Static, so numbers stay unique across all tests in the JVM. For example, the first call
        // gives "13700000001": 137 and then 8 digits.
        String mobile = String.format("137%08d", ++users);
        JSONObject sms = new JSONObject();
        sms.put("mobile", mobile);
        sms.put("smsType", 1);
        call("/appcomm/sms", null, sms);
        JSONObject user = new JSONObject();
        user.put("mobile", mobile);
        user.put("password", "secret1");
        user.put("rePassword", "secret1");
        user.put("smsCode", cloud.lastSmsCode(mobile));
        user.put("smsType", 1);
        call("/user/register", null, user);
        JSONObject login = new JSONObject();
        login.put("loginName", mobile);
        login.put("password", "secret1");
        return new String[]{mobile, call("/user/login", null, login).getString("token")};
    }

    /**Registers a new user on the stand-in, who binds the host (when not null), then logs in through the
     * login screen and opens the main tab it leads to.
     */
    public static MainTabActivity signIn(String hostAddress) {
        CacheManager.getInstance().save(String.class, "1", "mainPrivacy");
        String[] user = register();
        if (hostAddress != null) {
            JSONObject host = new JSONObject();
            host.put("hostAddress", hostAddress);
            host.put("hostName", "host " + hostAddress);
            call("/device/add_host", user[1], host);
        }
        String mobile = user[0];
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_username)).setText(mobile);
        ((EditText) a.findViewById(R.id.login_password)).setText("secret1");
        a.findViewById(R.id.login_button).performClick();
        return follow(MainTabActivity.class);
    }

    /**Signs in as signIn does and waits for the home tab's first load, as a user sees it before anything else:
     * the host's name, and the counts of a new host (no devices, no rooms).
     */
    public static MainTabActivity signInHome(String host) {
        MainTabActivity tab = signIn(host);
        View v = home(tab).getView();
        // The name matches the hostName set in signIn, so host must not be null. With null the
        // condition never holds and the wait times out.
        waitFor(() -> ("host " + host).equals(text(v, R.id.tv_main_host))
                && "0/0".equals(text(v, R.id.tv_main_device_statistics)) && "0/0".equals(text(v, R.id.tv_main_room_statistics)));
        return tab;
    }

    /**Waits for the app's socket to the stand-in, over which commands go and devices are announced.
     */
    public static void socketOpen() {
        waitFor(() -> WebSocketHandler.getDefault().isConnect());
    }

    public static JSONObject data(Object... pairs) {
        // Ordered, so keys keep the order given. Arguments go as key, value pairs with String
        // keys; an odd count throws on the last key.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    public static MainFragment home(MainTabActivity tab) {
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**@return the first view of the type in the tree under root, or null
     */
    public static <V extends View> V find(View root, Class<V> type) {
        // Depth-first, root first: the first match in document order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
