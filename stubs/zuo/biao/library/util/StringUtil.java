// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.util;

/**String checks.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return isEmpty(s, true);
    }

    /**@param trim when true, blank text counts as empty too
     */
    public static boolean isEmpty(String s, boolean trim) {
        return s == null || (trim ? s.trim() : s).isEmpty();
    }

    /**@return true when every string has text after trimming
     */
    public static boolean isAllValid(String... strings) {
        for (String s : strings) {
            if (isEmpty(s, true)) {
                return false;
            }
        }
        return true;
    }

    /**@return true for a decimal number with an optional sign, e.g. "-12.5"
     */
    public static boolean isNumber(String s) {
        return s != null && s.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    public static boolean isEmail(String s) {
        return s != null && s.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
