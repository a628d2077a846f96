// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.util;

import android.os.Environment;

import java.io.File;

/** The external storage folder stands for the card: usable when it exists or can be made. */
public class SDCardUtil {
    public static boolean isSDCardUseable() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    /** Bytes free on the card. */
    public static long getSDCardRemainSize() {
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
