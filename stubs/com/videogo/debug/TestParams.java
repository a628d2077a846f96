// Stand-in for the EZ camera SDK (not served by any registry): written from the app's call sites.
package com.videogo.debug;

public class TestParams {
    private static boolean use;

    public static void setUse(boolean use) {
        TestParams.use = use;
    }
}
