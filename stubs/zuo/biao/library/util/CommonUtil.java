// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CommonUtil {

    /**Shows a toast from any thread; null text shows nothing.
     */
    public static void showShortToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Runnable show = () -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void toActivity(Activity context, Intent intent) {
        toActivity(context, intent, -1, true);
    }

    public static void toActivity(Activity context, Intent intent, boolean showAnimation) {
        toActivity(context, intent, -1, showAnimation);
    }

    /**@param requestCode below 0 starts without waiting for a result
     */
    public static void toActivity(Activity context, Intent intent, int requestCode, boolean showAnimation) {
        if (context == null || intent == null) {
            return;
        }
        if (requestCode < 0) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**@return display width in half-width units: full-width characters count 2, others 1
     */
    public static int calcCharShowLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) > 0xFF ? 2 : 1;
        }
        return length;
    }
}
