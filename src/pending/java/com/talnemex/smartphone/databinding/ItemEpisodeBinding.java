/*
 * Binds an episode list item to an EpisodeItemView model and an ItemViewClickListener handler.
 * Setters and model change callbacks set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits, reads only the model properties whose bits are set, and
 * pushes them into two text views, an image and an included watch-progress binding. The
 * container's click listener is installed only on a full invalidation; a click passes the current
 * model to the handler. Instances come from the static inflate and bind methods, which check the
 * root view's layout tag before construction.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementing the Listener interface lets the OnClickListener built in the constructor call back
 * into _internalCallbackOnClick on this instance.
 */
public class ItemEpisodeBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The binding array has 7 slots. View index 1, the frame, hosts the watch_progress
        // include, whose child binding fills slot 5.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"watch_progress"},
            new int[] {5},
            new int[] {com.talnemex.smartphone.R.layout.watch_progress});
        sViewsWithIds = new android.util.SparseIntArray();
        // The preview view is located by its id into slot 6 rather than by a binding tag. It is
        // only exposed as a public field and never bound to data.
        sViewsWithIds.put(com.talnemex.velcom.R.id.preview, 6);
    }
    // views
    public final android.widget.TextView event;
    private final android.widget.FrameLayout container;
    private final android.widget.FrameLayout frame;
    private final com.talnemex.smartphone.databinding.WatchProgressBinding watchProgressBinding;
    private final com.talnemex.widgets.BaseImageView image;
    private final android.widget.TextView numberLabel;
    public final com.talnemex.widgets.AspectFrameLayout preview;
    // variables
    private com.talnemex.v3.view.items.EpisodeItemView mModel;
    private com.talnemex.v3.view.ItemViewClickListener mHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback0;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemEpisodeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the count of observed objects. Local field id 0 is the model and id 1 is
        // model.watchProgress, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // mapBindings walks the root view and fills the 7-slot array. Every index cast below must
        // match the layout's slot numbering, or the cast fails at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.event = (android.widget.TextView) bindings[3];
        // The tag only served mapBindings to locate this view, so it is cleared once the view is
        // captured.
        this.event.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.frame = (android.widget.FrameLayout) bindings[1];
        this.frame.setTag(null);
        this.watchProgressBinding = (com.talnemex.smartphone.databinding.WatchProgressBinding) bindings[5];
        // Registering the include as a contained binding ties its rebinds to this one;
        // executeBindings then drives it through executeBindingsOn.
        setContainedBinding(this.watchProgressBinding);
        this.image = (com.talnemex.widgets.BaseImageView) bindings[2];
        this.image.setTag(null);
        this.numberLabel = (android.widget.TextView) bindings[4];
        this.numberLabel.setTag(null);
        this.preview = (com.talnemex.widgets.AspectFrameLayout) bindings[6];
        // Attaching this binding to the root view lets the binding be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback0 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Forces the first pass to run every step, including installing the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment to the full-refresh bit 0x8 is enough: every mask tested in
                // executeBindings contains 0x8, so this bit alone refreshes all views.
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so its own views are refreshed in the same
        // pass.
        watchProgressBinding.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Local bits are checked first; if none are set, pending work in the included binding
            // still counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (watchProgressBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 25 selects the model and id 14 the handler. Any other id returns false so the caller
        // knows the variable does not belong to this layout. A value of the wrong type throws
        // ClassCastException from the cast.
        switch(variableId) {
            case 25 :
                setModel((com.talnemex.v3.view.items.EpisodeItemView) variable);
                break;
            case 14 :
                setHandler((com.talnemex.v3.view.ItemViewClickListener) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setModel(com.talnemex.v3.view.items.EpisodeItemView Model) {
        // Moves the change observer from the previous model to this one. After this, the model's
        // notifications arrive in onFieldChange as local field 0. A null model just unregisters.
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
    public void setHandler(com.talnemex.v3.view.ItemViewClickListener Handler) {
        // The handler is not observed. Its dirty bit 0x4 is tested by no branch in
        // executeBindings, because the click callback reads mHandler at click time. A new handler
        // therefore takes effect on the next click without a rebind.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public com.talnemex.v3.view.ItemViewClickListener getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that a bit was set and a rebind is needed. Unknown
        // local ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.talnemex.v3.view.items.EpisodeItemView) object, fieldId);
            case 1 :
                return onChangeModelWatchProgress((com.talnemex.v3.view.items.WatchProgressItemView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.items.EpisodeItemView Model, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the model dirty. Notifications carrying any other field id are
            // ignored and return false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelWatchProgress(com.talnemex.v3.view.items.WatchProgressItemView ModelWatchProgress, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // A watchProgress change sets only 0x2, so the next pass re-reads the
                        // progress object without reloading the text or the image.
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
            // The bits are copied and cleared under the lock. A change that arrives during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every read value starts as null. With a null model, the text views receive null and
        // loadImage is called with a null image.
        java.lang.String ModelSeriesName = null;
        com.talnemex.v3.view.items.WatchProgressItemView ModelWatchProgress = null;
        com.talnemex.baselib.parcelables.IImage ModelSeriesPreview = null;
        java.lang.String ModelNumberLabel = null;
        com.talnemex.v3.view.items.EpisodeItemView Model = mModel;
        com.talnemex.v3.view.ItemViewClickListener handler = mHandler;

        // 0xb is model (0x1), watchProgress (0x2) and full refresh (0x8). Example: if only 0x4
        // (handler) is dirty, 0x4 & 0xb is 0, so nothing is read.
        if ((dirtyFlags & 0xbL) != 0) {
            // 0x9 leaves out the watchProgress bit. With dirty bits 0x2, this branch is skipped
            // and only the progress object is read below.
            if ((dirtyFlags & 0x9L) != 0) {

                if (Model != null) {
                    // read model.seriesName
                    ModelSeriesName = Model.getSeriesName();
                    // read model.seriesPreview
                    ModelSeriesPreview = Model.getSeriesPreview();
                    // read model.numberLabel
                    ModelNumberLabel = Model.getNumberLabel();
                }
            }

                if (Model != null) {
                    // read model.watchProgress
                    ModelWatchProgress = Model.getWatchProgress();
                }
                // Re-registers the observer on whichever progress object the model holds now, even
                // null, so a replaced progress object stops triggering rebinds.
                updateRegistration(1, ModelWatchProgress);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.event, ModelSeriesName);
            com.talnemex.utils.ModelUtils.loadImage(this.image, ModelSeriesPreview);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.numberLabel, ModelNumberLabel);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // setDelayedClickListener runs only on a full refresh because mCallback0 is final and
            // never changes.
            com.talnemex.utils.ModelUtils.setDelayedClickListener(this.container, mCallback0);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Uses the same 0xb mask as the read above, so the child never receives a value that
            // was left null only because its read was skipped.
            this.watchProgressBinding.setModel(ModelWatchProgress);
        }
        // Runs the child's pending bindings synchronously within this pass rather than waiting for
        // its own scheduled rebind.
        executeBindingsOn(watchProgressBinding);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler getHandler()
        com.talnemex.v3.view.ItemViewClickListener handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // model getModel()
        com.talnemex.v3.view.items.EpisodeItemView model = mModel;



        // Without a handler the click is dropped. A null model is still passed to the handler
        // unchanged.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {

            handler.onItemClick(model);
        }
    }
    public static ItemEpisodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemEpisodeBinding>inflate(inflater, com.talnemex.velcom.R.layout.item_episode, root, attachToRoot, bindingComponent);
    }
    public static ItemEpisodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then checks the root tag in bind.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.item_episode, null, false), bindingComponent);
    }
    public static ItemEpisodeBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from the item_episode layout carries this root tag. Any other view,
        // including one with no tag, raises a RuntimeException.
        if (!"layout/item_episode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEpisodeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.watchProgress
        flag 2 (0x4L): handler
        flag 3 (0x8L): null
    flag mapping end*/
}
