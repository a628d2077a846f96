// Shim over support-v4 19.1.0, the newest support-v4 a reachable registry serves: it lacks the
// API 23 helpers getColor and checkSelfPermission, so this class takes the jar's place with them
// (startActivities is what the jar's TaskStackBuilder calls).
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

public class ContextCompat {

    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
        return true;
    }

    public static int getColor(Context context, int id) {
        // Needs API 23, while the library falls back below it.
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
