// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.util;

import android.content.Context;

/**Finds the app's resources by name, so that the library needs no R of its own.
 */
public class Res {

    /**@return the id, or 0 when the app has none of that name
     */
    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
