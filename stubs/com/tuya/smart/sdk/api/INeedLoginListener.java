// Stand-in for the Tuya device SDK (not served by any registry): written from the app's call sites.
package com.tuya.smart.sdk.api;

import android.content.Context;

public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
