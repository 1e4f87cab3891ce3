package androidx.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

/**
 * Stand-in for the base class of data binding's runtime (androidx.databinding:databinding-runtime, which no
 * registry serves): a binding of one inflated layout. It keeps the root view, the lifecycle owner its
 * bindings run under and the variables that setVariable hands to the layout's own binding class; a change
 * asks for a rebind, which runs executeBindings on the root's next frame, or at once through
 * executePendingBindings.
 */
public abstract class ViewDataBinding implements ViewBinding {
    private final View root;
    @Nullable
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    private final Runnable rebind = this::executePendingBindings;

    protected ViewDataBinding(@NonNull View root) {
        this.root = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Hands a layout variable to the binding; false when the layout declares no variable with this id.
     */
    public abstract boolean setVariable(int variableId, @Nullable Object value);

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Writes the variables' current values into the views.
     */
    protected abstract void executeBindings();

    protected void requestRebind() {
        if (!pendingRebind) {
            pendingRebind = true;
            root.post(rebind);
        }
    }

    public void executePendingBindings() {
        root.removeCallbacks(rebind);
        pendingRebind = false;
        executeBindings();
    }
}
