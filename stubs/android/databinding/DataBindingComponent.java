// Stand-in for the android.databinding runtime (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package android.databinding;

/**Supplies binding adapters that need an instance; the app uses none.
 */
public interface DataBindingComponent {
}
