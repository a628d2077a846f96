// Stand-in for the android.databinding runtime (its AAR needs support libraries no reachable registry serves): written from the app's call sites.
package android.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**Base of the generated binding classes. A layout's binding is the class
 * {@code <R package>.databinding.<LayoutNameInCamelCase>BindingImpl}, built with (DataBindingComponent, View).
 * Rebinds run at once rather than on the next frame.
 */
public abstract class ViewDataBinding {

    /**Layouts included with bindings of their own; the app has none.
     */
    public static class IncludedLayouts {
    }

    /**
     * Ignores its arguments, whereas the library's constructor keeps the component and root and
     * creates the local field observers.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    protected void requestRebind() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**No observers are registered on bindings here, so a property change needs no notice.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Uses the view's plain tag, which the library leaves to the app because it stores the binding
     * under its own tag id.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(bindingComponent, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T bind(Object bindingComponent, View root, int layoutId) {
        if (root.getTag() instanceof ViewDataBinding) {
            return (T) root.getTag();
        }
        String name = root.getResources().getResourceEntryName(layoutId);
        StringBuilder className = new StringBuilder(root.getResources().getResourcePackageName(layoutId)).append(".databinding.");
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        try {
            return (T) Class.forName(className.append("BindingImpl").toString())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no binding for layout " + name, e);
        }
    }

    /**Collects the layout's bound views: tags "binding_N" (and the root's "layout/..._N") give slot N, the
     * root otherwise takes slot 0, and views whose ids are in viewsWithIds take the slot mapped to the id.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        map(root, root, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View root, View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = -1;
        if (view.getTag() instanceof String) {
            String tag = (String) view.getTag();
            if (tag.startsWith("binding_") || tag.startsWith("layout/")) {
                try {
                    index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (index < 0 && view == root) {
            index = 0;
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                map(root, group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
