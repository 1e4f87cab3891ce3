/*
 * Binds a ProfileItem and an ItemClickListener to a row made of a LinearLayout, an AvatarView and
 * a name TextView. Setters record which inputs changed as bits in mDirtyFlags and ask for a
 * rebind; executeBindings later clears the bits and pushes only the affected values to the views.
 * The click listener is attached on full invalidation and forwards each click to whatever handler
 * and model are set at click time.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.smartphone.BR;

public class ItemUserProfileBindingImpl extends ItemUserProfileBinding implements com.talnemex.smartphone.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.talnemex.widgets.AvatarView mboundView1;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;

    /**
     * Bit 0x1 marks the model as changed, 0x2 the handler, and 0x4 a full invalidation; starting
     * at -1 leaves every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemUserProfileBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views: index 0 is the root LinearLayout, 1 the AvatarView, and 2
        // the name TextView handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemUserProfileBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.talnemex.widgets.AvatarView) bindings[1];
        this.mboundView1.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mCallback16 = new com.talnemex.smartphone.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by the
                // full-invalidation bit, which executeBindings treats as covering every view.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.talnemex.v3.items.ProfileItem) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((com.talnemex.v3.view.ItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            // False tells the caller that this binding has no variable with that id.
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.talnemex.v3.items.ProfileItem Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.talnemex.v3.view.ItemClickListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.v3.items.ProfileItem model = mModel;
        java.lang.String modelName = null;
        com.talnemex.v3.view.ItemClickListener handler = mHandler;

        // Mask 0x5 means the model changed or there was a full invalidation. For example, after
        // only setHandler the flags are 0x2, and 0x2 & 0x5 is 0, so no view is touched, because
        // the handler is read only when a click arrives.
        if ((dirtyFlags & 0x5L) != 0) {



                if (model != null) {
                    // read model.name
                    modelName = model.getName();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on full invalidation because the callback object never changes.
            com.talnemex.utils.ModelUtils.setDelayedClickListener(this.mboundView0, mCallback16);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView1.setProfile(model);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelName);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // model
        com.talnemex.v3.items.ProfileItem model = mModel;
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.talnemex.v3.view.ItemClickListener handler = mHandler;



        // A null handler drops the click; the model passed may be null if none was set.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            handler.onItemClick(model);
        }
    }
}
