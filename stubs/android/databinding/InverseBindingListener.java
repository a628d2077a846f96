// Stand-in for the android.databinding runtime (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package android.databinding;

/**Told when a two-way bound view's value changed, so the binding can write it back.
 */
public interface InverseBindingListener {
    void onChange();
}
