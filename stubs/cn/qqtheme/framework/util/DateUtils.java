// Stand-in for the cn.qqtheme.framework picker library (not served by any registry): written from the app's call sites.
package cn.qqtheme.framework.util;

import java.util.Calendar;

public class DateUtils {

    /**@return the number with a leading zero below 10, e.g. 5 gives "05"
     */
    public static String fillZero(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    /**@param month 1 to 12
     */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
