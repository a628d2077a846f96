// Stand-in for the com.huxq17 HandyGridView library (not served by any registry): written from the app's call sites.
package com.huxq17.handygridview.scrollrunner;

/**Implemented by a HandyGridView adapter to follow drags.
 */
public interface OnItemMovedListener {

    /**The item at from now sits at to; the adapter moves its data the same way.
     */
    void onItemMoved(int from, int to);

    /**@return true if the item at position can neither be dragged nor displaced
     */
    boolean isFixed(int position);
}
