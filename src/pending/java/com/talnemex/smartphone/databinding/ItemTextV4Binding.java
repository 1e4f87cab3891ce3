/*
 * Binds a text item to a layout whose only view is a TextView root, which shows the item's text.
 * setModel records bit 0x1 and requests a rebind. executeBindings takes and clears the bits under
 * the lock and writes the text when the model changed or everything was invalidated. The model
 * isn't observed, so later changes inside it show only after another setModel or invalidateAll.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.v3.items.TextItem;
import com.talnemex.velcom.R;

public class ItemTextV4Binding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // model
    private TextItem mModel;
    private final android.widget.TextView mboundView0;

    /**
     * Bits: 0x1 model, 0x2 full rebind. The constructor's invalidateAll replaces the initial
     * all-ones value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemTextV4Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observable slots, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // One tagged view: the root TextView at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 25 :
                setModel((com.talnemex.v3.items.TextItem) variable);
                return true;
            // Only id 25 is accepted. Any other id returns false and leaves the binding unchanged.
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(TextItem Model) {
            // The model is stored without observable registration, so only this setter and
            // invalidateAll trigger a rebind.
            this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public TextItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the bits in one locked step lets a setModel during binding set
            // fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        TextItem Model = mModel;

        java.lang.String ModelText = null;

        // Mask 0x3 covers both the model bit and the full rebind. With a null model the text
        // passed on is null.
        if ((dirtyFlags & 0x3L) != 0) {

            // read model.text
            ModelText = ((Model != null) ? Model.getText() : null);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, ModelText);
        }
    }

    public static ItemTextV4Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemTextV4Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemTextV4Binding>inflate(inflater, R.layout.item_text_v4, root, attachToRoot, bindingComponent);
    }
    public static ItemTextV4Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemTextV4Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root's tag in bind.
        return bind(inflater.inflate(R.layout.item_text_v4, null, false), bindingComponent);
    }
    public static ItemTextV4Binding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemTextV4Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag isn't this layout's root tag and throws a RuntimeException
        // that shows the tag it found.
        if (!"layout/item_text_v4_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemTextV4Binding(bindingComponent, view);
    }
}
