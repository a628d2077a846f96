// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.util;

import java.util.Date;

public class DateTimeUtil {
    public static Date getNow() {
        return new Date();
    }
}
