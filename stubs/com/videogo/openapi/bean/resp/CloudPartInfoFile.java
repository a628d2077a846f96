// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.openapi.bean.resp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** One record piece; times are text in the form yyyyMMddHHmmss. */
public class CloudPartInfoFile {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartMillis() {
        return parse(startTime);
    }

    public long getEndMillis() {
        return parse(endTime);
    }

    private static long parse(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
