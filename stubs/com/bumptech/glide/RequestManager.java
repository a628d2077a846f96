// Stand-in for Glide 4 (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        // No lifecycle tie, unlike Glide's.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RequestBuilder asBitmap() {
        return new RequestBuilder(context);
    }

    /** Drops the view's pending load and empties the view. */
    public void clear(ImageView view) {
        RequestBuilder.cancel(view);
        view.setImageDrawable(null);
    }
}
