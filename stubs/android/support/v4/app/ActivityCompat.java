// Shim over support-v4 19.1.0, the newest support-v4 a reachable registry serves: it lacks the
// API 23 permission helpers that the app calls, so this class takes the jar's place with them.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
