// Shim over support-v4 19.1.0, the newest support-v4 a reachable registry serves: it lacks the
// API 23 permission helpers that the app calls, so this class takes the jar's place with them
// (checkSelfPermission comes from the ContextCompat shim).
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /**The answer comes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Has no fallback below API 23, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}
