/*
 * Binds one related-event list item to a handler and an event model. Setters and change callbacks
 * only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the object lock, then rewrites only the views whose inputs are dirty. A click on the
 * root view goes through mCallback0 into _internalCallbackOnClick, which hands the current model
 * to the handler. The static inflate and bind helpers create an instance for the
 * item_event_related layout.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.v3.view.RelatedContentView;
import com.talnemex.v3.view.items.EventItemView;

public class ItemEventRelatedBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.TextView date;
    /**
     * mboundView0 is the root that receives the click listener. mboundView5 is shown only while
     * the handler reports the model as the selected item.
     */
    private final com.talnemex.widgets.AspectFrameLayout mboundView0;
    private final android.view.View mboundView5;
    public final com.talnemex.widgets.BaseImageView preview;
    public final android.widget.ProgressBar progress;
    public final android.widget.TextView title;
    // variables
    private RelatedContentView mHandler;
    private EventItemView mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback0;
    // dirty flags: 0x1 handler, 0x2 model, 0x4 initial binding
    private long mDirtyFlags = -1L;

    public ItemEventRelatedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 reserves two observable slots, matching the updateRegistration ids 0 (handler) and
        // 1 (model) used by the setters.
        super(bindingComponent, root, 2);
        // Returns the 6 views of the layout at indexes 0 to 5. Each tag is cleared after the cast,
        // so no view still carries its binding tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.date = (android.widget.TextView) bindings[3];
        this.date.setTag(null);
        this.mboundView0 = (com.talnemex.widgets.AspectFrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.preview = (com.talnemex.widgets.BaseImageView) bindings[1];
        this.preview.setTag(null);
        this.progress = (android.widget.ProgressBar) bindings[4];
        this.progress.setTag(null);
        this.title = (android.widget.TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mCallback0 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Called last, after every view field is assigned, so the first bind pass finds all views
        // in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending handler or model bits are replaced. This
                // loses nothing, because 0x4 falls inside the 0x6, 0x4 and 0x7 masks of
                // executeBindings and so every view is rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after any setter
            // or observed change sets a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for ids this layout does not own, so a caller can tell the variable was
        // not applied.
        boolean variableSet = true;
        if (14 == variableId) {
            setHandler((RelatedContentView) variable);
        }
        else if (25 == variableId) {
            setModel((EventItemView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(RelatedContentView Handler) {
        // Registers the handler in observable slot 0, so its change notifications reach
        // onFieldChange with localFieldId 0. The slot must match the case there.
        updateRegistration(0, Handler);
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public RelatedContentView getHandler() {
        return mHandler;
    }
    public void setModel(EventItemView Model) {
        // Slot 1 must match the case 1 branch in onFieldChange that routes to onChangeModel.
        updateRegistration(1, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public EventItemView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot from updateRegistration. Returning true tells the
        // base class a rebind is needed. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeHandler((RelatedContentView) object, fieldId);
            case 1 :
                return onChangeModel((EventItemView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHandler(RelatedContentView Handler, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the handler dirty. Any other field id leaves the flags alone
            // and returns false.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModel(EventItemView Model, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the model dirty. Other field ids cause no rebind.
            case 0: {
                synchronized(this) {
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
        // Snapshots and clears in one locked step. A change that arrives during the pass sets
        // fresh bits and schedules another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when model is null: null texts and image, progress 0, and the
        // progress bar hidden.
        int modelProgress = 0;
        boolean modelProgressVisible = false;
        java.lang.String modelTimeAndName = null;
        java.lang.String modelFullDate = null;
        com.talnemex.baselib.parcelables.IImage modelPreview = null;
        boolean handlerIsSelectedItemModel = false;
        com.talnemex.v3.view.RelatedContentView handler = mHandler;
        com.talnemex.v3.view.items.EventItemView model = mModel;

        if ((dirtyFlags & 0x7L) != 0) {
            // 0x6 means the model changed or this is the initial pass. For example, flags 0x1
            // (handler only) skip every model read and leave the texts, image and progress
            // untouched. Only the selection check and mboundView5 are refreshed.
            if ((dirtyFlags & 0x6L) != 0) {
                if (model != null) {
                    // read model.fullDate
                    modelFullDate = model.getFullDate();
                    // read model.timeAndName
                    modelTimeAndName = model.getTimeAndName();
                    // read model.progress
                    modelProgress = model.getProgress();
                    // read model.preview
                    modelPreview = model.getPreview();
                }

                // read model.progress != 0
                modelProgressVisible = (modelProgress) != (0);
            }

            // Selection depends on both handler and model, so it is recomputed under the full 0x7
            // mask. The model is passed even when null.
            if (handler != null) {
                // read handler.isSelectedItem(model)
                handlerIsSelectedItemModel = handler.isSelectedItem(model);
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.date, modelFullDate);
            com.talnemex.utils.ModelUtils.loadImage(this.preview, modelPreview);
            this.progress.setProgress(modelProgress);
            com.talnemex.utils.ModelUtils.setVisibility(this.progress, modelProgressVisible);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelTimeAndName);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Set only on the initial pass. The same mCallback0 reads mHandler and mModel at click
            // time, so later setter calls need no new listener.
            com.talnemex.utils.ModelUtils.setDelayedClickListener(this.mboundView0, mCallback0);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With a null handler this stays false and mboundView5 is given the not-visible state.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView5, handlerIsSelectedItemModel);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // model
        com.talnemex.v3.view.items.EventItemView model = mModel;
        // handler
        com.talnemex.v3.view.RelatedContentView handler = mHandler;


        // A null handler makes the click do nothing. A null model is passed through unchanged to
        // onItemClick.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {

            handler.onItemClick(model);
        }
    }

    public static ItemEventRelatedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. The four-argument overload does the inflation.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventRelatedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding, optionally attaching it to
        // root.
        return (ItemEventRelatedBinding)android.databinding.DataBindingUtil.<ItemEventRelatedBinding>inflate(inflater, com.talnemex.velcom.R.layout.item_event_related, root, attachToRoot, bindingComponent);
    }
    public static ItemEventRelatedBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventRelatedBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks the root tag through bind.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.item_event_related, null, false), bindingComponent);
    }
    public static ItemEventRelatedBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventRelatedBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry the tag "layout/item_event_related_0". A missing or different
        // tag, null included, throws before any binding is built.
        if (!"layout/item_event_related_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEventRelatedBinding(bindingComponent, view);
    }
}
