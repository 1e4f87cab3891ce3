/*
 * Holds a bandwidth choice RadioButton as the root view, with a BandwidthItem model that callers
 * can set and read. setModel stores the model in a field and does not register an observer, set a
 * dirty bit or request a rebind. executeBindings takes and clears the pending mask under the lock
 * and writes nothing to the button. The constructor and the static inflate and bind methods map
 * the single view, clear its tag and schedule a first pass with bit 0x2.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import com.talnemex.viewmodel.item.BandwidthItem;

public class PlayerBandwidthItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final RadioButton playerBandwithItem;
    @Nullable
    private BandwidthItem model;
    /**
     * Pending-work mask guarded by this object's lock; the -1 start value is replaced by
     * invalidateAll before the constructor returns.
     */
    private long dirtyFlags = -1;

    public PlayerBandwidthItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.playerBandwithItem = (RadioButton) bindings[0];
        this.playerBandwithItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigning 0x2 makes hasPendingBindings report true until the next
                // executeBindings clears it.
                dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {

            // 25 is the id this class maps to its model; any other id returns false.
            case 25 :
                setModel((BandwidthItem) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable BandwidthItem model) {
        // Only the field is assigned, for getModel to return; the button is not touched by this
        // call.
        this.model = model;
    }

    @Nullable
    public BandwidthItem getModel() {
        return model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((BandwidthItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(BandwidthItem ModelObj, int fieldId) {
        switch (fieldId) {
            // Only field id 0 on slot 0 sets bit 0x1; any other field id returns false and asks
            // for no rebind.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask under the lock makes hasPendingBindings report false after
        // this pass until invalidateAll or a change notice sets a bit again.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // Inflate and Bind Methods
    @NonNull
    public static PlayerBandwidthItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PlayerBandwidthItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PlayerBandwidthItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.talnemex.velcom.R.layout.player_bandwidth_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PlayerBandwidthItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PlayerBandwidthItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.player_bandwidth_item, null, false), bindingComponent);
    }
    @NonNull
    public static PlayerBandwidthItemBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PlayerBandwidthItemBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly layout/player_bandwidth_item_0 is accepted; any other tag,
        // including null, throws RuntimeException before the constructor runs.
        if (!"layout/player_bandwidth_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayerBandwidthItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): initial binding
    flag mapping end*/
}
