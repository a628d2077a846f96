package yoni.smarthome.util.EZCamera.replay;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text for the playback screens.
 */
public class RemoteListUtil {

    /**
     * Title text of the queried day, e.g. "03月15日".
     */
    public static String converToMonthAndDay(Date date) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
        // default time zone and locale.
        return new SimpleDateFormat("MM月dd日").format(date);
    }
}
