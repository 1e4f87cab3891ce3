/*
 * Binds a header row, copying the text of a header item into the single TextView at the root of
 * the item_header_v4 layout. setModel sets dirty bit 0x1, and invalidateAll sets bit 0x2 for the
 * initial pass. executeBindings takes and clears the bits under the object lock and rewrites the
 * text when either bit is set. The model is never registered for change notifications, so the text
 * follows only setModel and invalidateAll calls. The static inflate and bind helpers create an
 * instance from the layout.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.v3.items.HeaderItem;

public class ItemHeaderV4Binding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView mboundView0;
    // variables
    private HeaderItem mModel;
    // dirty flags: 0x1 model, 0x2 initial binding
    private long mDirtyFlags = -1L;

    public ItemHeaderV4Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, so nothing can call back into onFieldChange with a real slot.
        super(bindingComponent, root, 0);
        // The layout has a single bound view, at index 0, whose tag is cleared after the cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after mboundView0 is assigned, so the first pass can write to it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-bits value with 0x2, which lies inside the 0x3 mask, so
                // the first pass sets the text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 25 is accepted. Any other id returns false and changes nothing.
        if (25 == variableId) {
            setModel((HeaderItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(HeaderItem Model) {
        // Not registered as an observable, so later changes inside the same HeaderItem are not
        // shown until setModel is called again.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public HeaderItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases, so this always returns false and never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags in one locked step, so a setModel during the pass
        // schedules a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelText = null;
        com.talnemex.v3.items.HeaderItem model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves modelText null, and that null is what gets set on the
                // TextView.
                if (model != null) {
                    // read model.text
                    modelText = model.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, modelText);
        }
    }

    public static ItemHeaderV4Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHeaderV4Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemHeaderV4Binding)android.databinding.DataBindingUtil.<ItemHeaderV4Binding>inflate(inflater, com.talnemex.velcom.R.layout.item_header_v4, root, attachToRoot, bindingComponent);
    }
    public static ItemHeaderV4Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHeaderV4Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.item_header_v4, null, false), bindingComponent);
    }
    public static ItemHeaderV4Binding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHeaderV4Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without the tag "layout/item_header_v4_0", including one with no tag, throws
        // instead of being bound.
        if (!"layout/item_header_v4_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHeaderV4Binding(bindingComponent, view);
    }
}
