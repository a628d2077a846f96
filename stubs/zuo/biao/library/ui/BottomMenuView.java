// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.ui;

/**Only its listener is used by the app.
 */
public class BottomMenuView {

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(int position);
    }
}
