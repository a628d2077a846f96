// Stand-in for Glide 4 (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**Receives a load's result on the main thread.
 */
public interface Target<R> {

    /**
     * Lacks Glide's getSize and getRequest.
     */
    default void onLoadStarted(Drawable placeholder) {
    }

    default void onLoadFailed(Drawable errorDrawable) {
    }

    void onResourceReady(R resource, Transition<? super R> transition);
}
