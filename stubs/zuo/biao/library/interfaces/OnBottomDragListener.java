// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.interfaces;

/**Drag at the bottom of a screen; most screens finish on it.
 */
public interface OnBottomDragListener {
    void onDragBottom(boolean rightToLeft);
}
