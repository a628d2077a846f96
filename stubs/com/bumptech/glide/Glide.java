// Stand-in for Glide 4 (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
