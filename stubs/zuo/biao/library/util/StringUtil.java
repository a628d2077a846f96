// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.util;

/**String checks. isEmpty/isNotEmpty remember the string they checked (trimmed when asked),
 * which getCurrentString() returns.
 */
public class StringUtil {

    private static String currentString = "";

    public static String getCurrentString() {
        return currentString;
    }

    public static boolean isEmpty(String s) {
        return isEmpty(s, true);
    }

    /**@param trim when true, blank text counts as empty too
     */
    public static boolean isEmpty(String s, boolean trim) {
        if (s == null) {
            currentString = "";
            return true;
        }
        currentString = trim ? s.trim() : s;
        return currentString.isEmpty();
    }

    public static boolean isNotEmpty(String s, boolean trim) {
        return !isEmpty(s, trim);
    }

    public static String getTrimedString(String s) {
        return s == null ? "" : s.trim();
    }

    /**@return s without any whitespace, "" for null
     */
    public static String getNoBlankString(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    public static int getLength(String s, boolean trim) {
        return s == null ? 0 : (trim ? s.trim() : s).length();
    }

    public static boolean isAllEmpty(String... strings) {
        for (String s : strings) {
            if (!isEmpty(s, true)) {
                return false;
            }
        }
        return true;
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

    /**@return true for a non-empty absolute path
     */
    public static boolean isFilePath(String s) {
        return !isEmpty(s, true) && s.trim().startsWith("/");
    }
}
