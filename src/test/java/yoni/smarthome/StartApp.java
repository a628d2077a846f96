/*
 * Runs the app under Robolectric for at most five screens, starting at WelcomeActivity. Each round
 * answers the activity's last permission request as granted and waits through the CloudTest
 * helpers for the next started activity. It then records the current screen and opens that intent
 * as the next round's activity. The loop stops after the fifth screen, or once no further activity
 * starts within the wait, which shows up as an AssertionError.
 */
package yoni.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yoni.smarthome.activity.main.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/**Starts the app as its users do, from the launcher screen, against the cloud stand-in:
 * allows the permissions it asks for, follows it to each screen it opens, prints the screen
 * and its texts, and writes a screenshot of each under target/screens/.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends CloudTest {

    @Test
    public void start() throws IOException {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and any permission request it makes on startup has already been recorded.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int n = 1; activity != null && n <= 5; n++) {
            // Only the latest request is read, so a screen that asked twice before this point has
            // just its last request answered.
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("allow: " + Arrays.toString(asked.requestedPermissions));
                // Granting in the shadow application makes later permission checks pass.
                // Robolectric does not call onRequestPermissionsResult for a recorded request, so
                // the loop calls it by hand with every entry set to PERMISSION_GRANTED.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            // One-element array so the lambda can store what it found, since locals captured by a
            // lambda must be effectively final.
            Intent[] next = new Intent[1];
            try {
                waitFor(() -> (next[0] = nextStarted()) != null);
                while (nextStarted() != null) {
                    // screens come back last started first: the first is the one on top
                }
            } catch (AssertionError e) {
                // No activity started within the wait, so this screen is the last one and the loop
                // ends after showing it.
                next[0] = null;
            }
            show(n, activity);
            activity = next[0] == null ? null : open(next[0]).get();
        }
    }

    private static void show(int n, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen " + n + ": " + activity.getClass().getName() + " " + texts);
        // Math.max keeps each side at least 1, because createBitmap rejects a zero size; a decor
        // view that was never laid out (0×0) gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        // The folder must exist before FileOutputStream opens the file; mkdirs just returns false
        // when it is already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, so hidden children
        // of a hidden group never reach the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text falls back to the hint, so an empty input field is listed by its hint;
            // a view with neither is left out.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                // Long texts are cut to their first 40 characters plus an ellipsis: a 55-character
                // label prints as 40 characters and "…".
                texts.add(text.length() > 40 ? text.subSequence(0, 40) + "…" : text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
