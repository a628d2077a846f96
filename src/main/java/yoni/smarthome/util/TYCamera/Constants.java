package yoni.smarthome.util.TYCamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import yoni.smarthome.application.YniotApplication;

/**
 * Runtime permission checks for the camera screens (storage for records and snapshots,
 * microphone for talk).
 */
public class Constants {
    private static final String TAG = "Constants";

    public static boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasRecordPermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    private static boolean hasPermission(String permission) {
        // This is null before the application is created, and then counts as not granted.
        Context context = YniotApplication.getInstance();
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for one permission; only an Activity can ask, other contexts just log it.
     */
    public static void requestPermission(Context context, String permission, int requestCode, String tag) {
        Log.d(TAG, "requestPermission " + tag + ": " + permission);
        // The answer goes to that Activity's onRequestPermissionsResult with requestCode.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
