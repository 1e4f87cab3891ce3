/*
 * Binds one event list item, showing channel name, time and name, a preview image and a progress
 * bar from an event model. setModel registers the model for change notifications and, like the
 * change callback, only ORs a bit into mDirtyFlags and requests a rebind. executeBindings later
 * applies those bits to the views. The handler is stored but not observed, and it is read only
 * when the root view is clicked, via mCallback0 and _internalCallbackOnClick. The static inflate
 * and bind helpers create an instance for the item_event_v3 layout.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.v3.view.ItemViewClickListener;
import com.talnemex.v3.view.items.EventItemView;
import com.talnemex.velcom.R;

public class ItemEventV3Binding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps R.id.preview to index 5, so that view is located by its id rather than by a binding
     * tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.preview, 5);
    }
    // views
    public final android.widget.TextView description;
    public final android.widget.TextView event;
    private final android.widget.FrameLayout mboundView0;
    /**
     * mboundView1 shows the model's preview image and mboundView2 shows its progress. The public
     * preview field is only looked up and is never written by the bind pass.
     */
    private final com.talnemex.widgets.BaseImageView mboundView1;
    private final android.widget.ProgressBar mboundView2;
    public final com.talnemex.widgets.AspectFrameLayout preview;
    // variables
    private ItemViewClickListener mHandler;
    private EventItemView mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback0;
    // dirty flags: 0x1 model, 0x2 handler, 0x4 initial binding
    private long mDirtyFlags = -1L;

    public ItemEventV3Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, used by updateRegistration(0, Model). The handler is never
        // registered.
        super(bindingComponent, root, 1);
        // Collects 6 views at indexes 0 to 5, with index 5 found through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.description = (android.widget.TextView) bindings[4];
        this.description.setTag(null);
        this.event = (android.widget.TextView) bindings[3];
        this.event.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.talnemex.widgets.BaseImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.preview = (com.talnemex.widgets.AspectFrameLayout) bindings[5];
        setRootTag(root);
        // listeners
        mCallback0 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Runs after every view field is assigned, so the first executeBindings finds them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4. Every block in executeBindings tests a mask
                // that includes 0x4, so the first pass writes every bound view.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids other than 14 and 25 are reported as not set by returning false.
        if (14 == variableId) {
            setHandler((ItemViewClickListener) variable);
        }
        else if (25 == variableId) {
            setModel((EventItemView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(ItemViewClickListener Handler) {
        // Setting the handler marks bit 0x2, but no block in executeBindings tests that bit alone.
        // A handler change alone therefore causes a pass that updates no view, and the new handler
        // takes effect at the next click.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public ItemViewClickListener getHandler() {
        return mHandler;
    }
    public void setModel(EventItemView Model) {
        // Slot 0 must match the case 0 in onFieldChange, which routes the model's notifications to
        // onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public EventItemView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists here. Any other slot returns false, meaning no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((EventItemView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(EventItemView Model, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets the model bit. Other field ids return false and leave the views
            // as they are.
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
        // Takes and clears the flags in one locked step, so a change made during the pass
        // schedules a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null model these defaults leave both texts and the image null, progress 0, and
        // the bar hidden.
        boolean modelProgressPositive = false;
        int modelProgress = 0;
        java.lang.String modelChannelName = null;
        java.lang.String modelTimeAndName = null;
        com.talnemex.baselib.parcelables.IImage modelPreview = null;
        com.talnemex.v3.view.items.EventItemView model = mModel;

        // 0x5 is the model bit or the initial-binding bit. The handler bit 0x2 is not included.
        if ((dirtyFlags & 0x5L) != 0) {



                if (model != null) {
                    // read model.channelName
                    modelChannelName = model.getChannelName();
                    // read model.timeAndName
                    modelTimeAndName = model.getTimeAndName();
                    // read model.progress
                    modelProgress = model.getProgress();
                    // read model.preview
                    modelPreview = model.getPreview();
                }


                // read model.progress> 0
                modelProgressPositive = (modelProgress) > (0);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached once on the initial pass. The listener reads the current handler and model
            // at each click.
            com.talnemex.utils.ModelUtils.setDelayedClickListener(this.mboundView0, mCallback0);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, modelChannelName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.event, modelTimeAndName);
            com.talnemex.utils.ModelUtils.loadImage(this.mboundView1, modelPreview);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Visibility is set before the progress value, both taken from the same model read.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView2, modelProgressPositive);
            this.mboundView2.setProgress(modelProgress);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        com.talnemex.v3.view.items.EventItemView model = mModel;
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.talnemex.v3.view.ItemViewClickListener handler = mHandler;


        // When no handler is set, clicks are ignored. The model is passed as is, even when null.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {

            handler.onItemClick(model);
        }
    }

    public static ItemEventV3Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component and delegates to the four-argument overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventV3Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemEventV3Binding)android.databinding.DataBindingUtil.<ItemEventV3Binding>inflate(inflater, com.talnemex.velcom.R.layout.item_event_v3, root, attachToRoot, bindingComponent);
    }
    public static ItemEventV3Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventV3Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates unattached with a null parent, then validates the root tag in bind.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.item_event_v3, null, false), bindingComponent);
    }
    public static ItemEventV3Binding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventV3Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws when the root tag is not "layout/item_event_v3_0", including when it is null.
        if (!"layout/item_event_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEventV3Binding(bindingComponent, view);
    }
}
