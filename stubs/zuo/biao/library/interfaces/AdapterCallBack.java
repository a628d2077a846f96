// Stand-in for the zuo.biao UI library (not served by any registry): written from the app's call sites.
package zuo.biao.library.interfaces;

/**Makes a list screen's adapter once and refreshes it with each new list.
 */
public interface AdapterCallBack<A> {
    A createAdapter();

    void refreshAdapter();
}
