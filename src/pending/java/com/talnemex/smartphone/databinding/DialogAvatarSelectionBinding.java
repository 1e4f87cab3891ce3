/*
 * Binds a dialog layout whose root is a single RecyclerView to an AvatarSelectionView model and
 * shows the model's options list in a grid. setModel registers the model in slot 0. Each binding
 * pass re-reads the options list, registers it in slot 1 and hands it to setAdapter with the
 * item_avatar row layout. A change to either the model or the list sets a dirty bit and requests a
 * rebind, while the grid layout manager is set only on a full invalidation.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.a1.common.users.profiles.items.AvatarItem;
import com.talnemex.v3.view.AvatarSelectionView;
import com.talnemex.velcom.R;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;

public class DialogAvatarSelectionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    
    private final android.support.v7.widget.RecyclerView mboundView0;
    // variables
    private AvatarSelectionView mModel;

    public DialogAvatarSelectionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 for the model and 1 for its options list.
        super(bindingComponent, root, 2);
        // The layout maps one view, the root list at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.support.v7.widget.RecyclerView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It triggers the grid layout manager setup and also
                // matches the 0x7 mask, so the options list and adapter are set up in the same
                // pass.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Handles the same id that setModel reports; any other id returns false.
            case 25 :
                setModel((AvatarSelectionView) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setModel(AvatarSelectionView Model) {
        // Bit 0x1 does not reach the layout manager branch (0x4), so swapping models keeps the
        // existing grid and rebinds only the list.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public AvatarSelectionView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the model and slot 1 its options list. Only field id 0 sets a bit, and
        // returning true asks the base class to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((AvatarSelectionView) object, fieldId);
            case 1 :
                return onChangeModelOptions((ObservableArrayList<AvatarItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(AvatarSelectionView Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelOptions(ObservableArrayList<AvatarItem> ModelOptions, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // A list change sets 0x2, which only the 0x7 mask tests, so it refreshes
                        // the adapter but leaves the grid as it is.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock means changes made during this pass
            // set new bits for the next one.
            mDirtyFlags = 0;
        }
        com.talnemex.v3.view.AvatarSelectionView model = mModel;
        android.databinding.ObservableArrayList<com.talnemex.v3.items.AvatarItem> modelOptions = null;

        // 0x7 covers model (0x1), options (0x2) and full refresh (0x4), so any dirty bit causes
        // options to be re-read.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {

                    if (model != null) {
                        // read model.options
                        modelOptions = model.getOptions();
                    }
                    // Registering the current list, or null when no model is set, replaces the
                    // list previously held in slot 1, so a list from an earlier model stops
                    // triggering rebinds.
                    updateRegistration(1, modelOptions);
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

                // The column count is read from the default_grid_column_count integer resource,
                // and only on a full refresh.
                BindingRecyclerViewAdapters.setLayoutManager(this.mboundView0, com.talnemex.adapters.LayoutManagers.grid(mboundView0.getResources().getInteger(R.integer.default_grid_column_count)));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Each row uses the item_avatar layout. The model is also the item handler argument,
            // and null is passed for both the idle scroll handler and the drawable.
            com.talnemex.adapters.AdapterUtils.setAdapter(this.mboundView0, com.talnemex.adapters.AdapterUtils.toItemHandlerArg(model), (com.talnemex.adapters.IdleRecyclerViewScrollListener.IdleHandler) null, com.talnemex.utils.ModelUtils.toItemViewArg((java.lang.Integer) com.talnemex.smartphone.R.layout.item_avatar), modelOptions, (android.graphics.drawable.Drawable) null);
        }
    }

    public static DialogAvatarSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogAvatarSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (DialogAvatarSelectionBinding) DataBindingUtil.inflate(inflater, com.talnemex.smartphone.R.layout.dialog_avatar_selection, root, attachToRoot, bindingComponent);
    }

    public static DialogAvatarSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static DialogAvatarSelectionBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.dialog_avatar_selection, null, false), bindingComponent);
    }

    public static DialogAvatarSelectionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogAvatarSelectionBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root view tagged with this layout's name is accepted; any other tag, or no tag,
        // throws a RuntimeException.
        if (!"layout/dialog_avatar_selection_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogAvatarSelectionBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.options
        flag 2 (0x4L): null
    flag mapping end*/
}
