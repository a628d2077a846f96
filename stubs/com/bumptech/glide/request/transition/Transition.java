// Stand-in for Glide 4 (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package com.bumptech.glide.request.transition;

/**How a loaded resource is shown; this replacement shows it at once, so none is passed.
 */
public interface Transition<R> {
}
