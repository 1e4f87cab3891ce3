/*
 * Binds one related-episode list item: a frame holding an image and two text views gets its name,
 * number label and preview image from an EpisodeItemView model, and a click on the frame is passed
 * to an ItemViewClickListener. Setters and observed model changes only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the object lock and
 * writes only the views whose bits are set. The click path reads the handler and model fields at
 * click time, so replacing either needs no view update.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.velcom.R;

public class ItemEpisodeRelatedBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings receives no included layouts and no views looked up by id.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final android.widget.TextView description;
    /**
     * Root frame of the item; it receives the delayed click listener on a full rebind.
     */
    private final com.talnemex.widgets.AspectFrameLayout mboundView0;
    private final com.talnemex.widgets.BaseImageView mboundView1;
    public final android.widget.TextView name;
    // variables
    private com.talnemex.v3.view.ItemViewClickListener mHandler;
    /**
     * Watched through listener slot 0, registered in setModel.
     */
    private com.talnemex.v3.view.items.EpisodeItemView mModel;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback8;

    public ItemEpisodeRelatedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves a single observable-listener slot, index 0, which setModel uses to watch
        // the model.
        super(bindingComponent, root, 1);
        // 4 is the number of bound views; index 0 is the root frame, 1 the image, 2 the name and 3
        // the description, as the casts below take them.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.description = (android.widget.TextView) bindings[3];
        this.description.setTag(null);
        this.mboundView0 = (com.talnemex.widgets.AspectFrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.talnemex.widgets.BaseImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.name = (android.widget.TextView) bindings[2];
        this.name.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Forces the first executeBindings to fill every view and attach the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by 0x4, which
                // executeBindings counts as a rebind of every view. The bits are 0x1 for the
                // model, 0x2 for the handler and 0x4 for a full rebind; the field starts at -1L
                // with all bits set until this call.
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

    /**
     * Id 14 goes to setHandler and id 25 to setModel; any other id returns false and changes
     * nothing. A value of the wrong type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (14 == variableId) {
            setHandler((com.talnemex.v3.view.ItemViewClickListener) variable);
        }
        else if (25 == variableId) {
            setModel((com.talnemex.v3.view.items.EpisodeItemView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(com.talnemex.v3.view.ItemViewClickListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 is not in the 0x5 or 0x4 masks that executeBindings tests, so a handler
            // change rewrites no views; the click path reads mHandler directly instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public com.talnemex.v3.view.ItemViewClickListener getHandler() {
        return mHandler;
    }
    public void setModel(com.talnemex.v3.view.items.EpisodeItemView Model) {
        // Points slot 0 at the new model so that its later change notifications reach
        // onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public com.talnemex.v3.view.items.EpisodeItemView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered here; any other slot id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.talnemex.v3.view.items.EpisodeItemView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.items.EpisodeItemView Model, int fieldId) {
        // Only field id 0 marks the model dirty. Any other field id returns false, so a
        // notification for a single property leaves the views as they are.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views are being
        // written sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelNumberLabel = null;
        com.talnemex.v3.view.ItemViewClickListener handler = mHandler;
        com.talnemex.v3.view.items.EpisodeItemView model = mModel;
        java.lang.String modelName = null;
        com.talnemex.baselib.parcelables.IImage modelPreview = null;

        // 0x5 covers the model bit and the full-rebind bit.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model the three locals stay null, so both texts and the image are
                // bound with null.
                if (model != null) {
                    // read model.name
                    modelName = model.getName();
                    // read model.numberLabel
                    modelNumberLabel = model.getNumberLabel();
                    // read model.preview
                    modelPreview = model.getPreview();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, modelNumberLabel);
            com.talnemex.utils.ModelUtils.loadImage(this.mboundView1, modelPreview);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelName);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Set only on a full rebind (bit 0x4), because mCallback8 never changes after
            // construction.
            com.talnemex.utils.ModelUtils.setDelayedClickListener(this.mboundView0, mCallback8);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.talnemex.v3.view.items.EpisodeItemView model = mModel;
        // handler
        com.talnemex.v3.view.ItemViewClickListener handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        // A null handler makes the click do nothing. The model is passed as it is, even when it is
        // null.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {



            handler.onItemClick(model);
        }
    }
    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static ItemEpisodeRelatedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeRelatedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemEpisodeRelatedBinding)android.databinding.DataBindingUtil.<ItemEpisodeRelatedBinding>inflate(inflater, R.layout.item_episode_related, root, attachToRoot, bindingComponent);
    }
    public static ItemEpisodeRelatedBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeRelatedBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then runs the result through bind and its
        // tag check.
        return bind(inflater.inflate(R.layout.item_episode_related, null, false), bindingComponent);
    }
    public static ItemEpisodeRelatedBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeRelatedBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one inflated from a
        // different layout, throws RuntimeException.
        if (!"layout/item_episode_related_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEpisodeRelatedBinding(bindingComponent, view);
    }
}
