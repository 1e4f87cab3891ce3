/*
 * Binds an episode-in-season list item to an EpisodeItemView model and an ItemViewClickListener
 * handler. Three objects are observed: the model, its watch-progress item and its
 * ObservableBoolean selection. Each one has its own dirty bit, so a change in one of them
 * refreshes only the views that depend on it. executeBindings takes and clears the bits and then
 * updates the name, marker, number label, preview image, selection overlay and indicator, and an
 * included watch-progress binding. A click on the container passes the current model to the
 * handler, which is read at click time. The static inflate and bind methods check the root view's
 * layout tag before constructing.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemEpisodeInSeasonBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots. View index 1, the preview frame, hosts the watch_progress include, whose
        // child binding fills slot 8.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"watch_progress"},
            new int[] {8},
            new int[] {com.talnemex.smartphone.R.layout.watch_progress});
        // No view is located by id alone; every captured view is found through a binding tag.
        sViewsWithIds = null;
    }
    // views
    public final android.widget.TextView event;
    public final android.widget.TextView marker;
    private final android.widget.FrameLayout container;
    private final com.talnemex.smartphone.databinding.WatchProgressBinding watchProgressBinding;
    private final com.talnemex.widgets.BaseImageView image;
    private final android.view.View selectedOverlay;
    private final android.view.View selectedIndicator;
    private final android.widget.TextView numberLabel;
    public final com.talnemex.widgets.AspectFrameLayout preview;
    // variables
    private com.talnemex.v3.view.items.EpisodeItemView mModel;
    private com.talnemex.v3.view.ItemViewClickListener mHandler;
    // listeners
    private final android.view.View.OnClickListener mCallback0;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemEpisodeInSeasonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three observed objects: local field 0 is the model, 1 is model.watchProgress and 2 is
        // model.selected, matching onFieldChange.
        super(bindingComponent, root, 3);
        // The slot indexes cast below must match the layout's numbering within the 9-slot array.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.event = (android.widget.TextView) bindings[6];
        this.event.setTag(null);
        this.marker = (android.widget.TextView) bindings[3];
        this.marker.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.watchProgressBinding = (com.talnemex.smartphone.databinding.WatchProgressBinding) bindings[8];
        setContainedBinding(this.watchProgressBinding);
        this.image = (com.talnemex.widgets.BaseImageView) bindings[2];
        this.image.setTag(null);
        this.selectedOverlay = (android.view.View) bindings[4];
        this.selectedOverlay.setTag(null);
        this.selectedIndicator = (android.view.View) bindings[5];
        this.selectedIndicator.setTag(null);
        this.numberLabel = (android.widget.TextView) bindings[7];
        this.numberLabel.setTag(null);
        // Unlike the plain episode item, preview here is tag-located, so its tag is cleared like
        // the others.
        this.preview = (com.talnemex.widgets.AspectFrameLayout) bindings[1];
        this.preview.setTag(null);
        setRootTag(root);
        // listeners
        mCallback0 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit. Every mask tested in executeBindings includes it,
                // so this one bit reruns every step.
                mDirtyFlags = 0x10L;
        }
        watchProgressBinding.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // Uses the same variable ids as the other episode bindings, which lets the horizontal
        // wrapper forward the same model and handler. Unknown ids return false.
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
        // Moves the model observer to the new model. The progress and selection observers are only
        // moved during the next executeBindings pass.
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
        // Bit 0x8 is tested by no branch below. The handler reaches clicks because
        // _internalCallbackOnClick reads mHandler directly.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public com.talnemex.v3.view.ItemViewClickListener getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.talnemex.v3.view.items.EpisodeItemView) object, fieldId);
            case 1 :
                return onChangeModelWatchProgress((com.talnemex.v3.view.items.WatchProgressItemView) object, fieldId);
            case 2 :
                // A toggle of the model's ObservableBoolean arrives here as local field 2.
                return onChangeModelSelected((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.items.EpisodeItemView Model, int fieldId) {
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
    private boolean onChangeModelWatchProgress(com.talnemex.v3.view.items.WatchProgressItemView ModelWatchProgress, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelSelected(android.databinding.ObservableBoolean ModelSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Setting only 0x4 lets a selection toggle update the overlay and
                        // indicator without rebinding the text or reloading the image.
                        mDirtyFlags |= 0x4L;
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
            // The bits are taken and cleared atomically. A change that lands mid-pass sets new
            // bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ModelName = null;
        com.talnemex.v3.items.Marker ModelMarker = null;
        com.talnemex.v3.view.items.EpisodeItemView Model = mModel;
        com.talnemex.v3.view.ItemViewClickListener handler = mHandler;
        android.databinding.ObservableBoolean ModelSelected = null;
        boolean ModelSelectedGet = false;
        com.talnemex.v3.view.items.WatchProgressItemView ModelWatchProgress = null;
        com.talnemex.baselib.parcelables.IImage ModelPreview = null;
        java.lang.String ModelNumberLabel = null;

        // 0x17 is 0x10 | 0x4 | 0x2 | 0x1, so any change of the model, progress or selection, or a
        // full refresh, enters the read phase. A handler-only change (0x8) skips it.
        if ((dirtyFlags & 0x17L) != 0) {


            // 0x11 is model or full refresh. Example: with dirty bits 0x4, 0x4 & 0x11 is 0, so the
            // name, marker, label and preview are not re-read.
            if ((dirtyFlags & 0x11L) != 0) {

                    if (Model != null) {
                        // read model.marker
                        ModelMarker = Model.marker();
                        // read model.name
                        ModelName = Model.getName();
                        // read model.numberLabel
                        ModelNumberLabel = Model.getNumberLabel();
                        // read model.preview
                        ModelPreview = Model.getPreview();
                    }
            }
            if ((dirtyFlags & 0x13L) != 0) {

                    if (Model != null) {
                        // read model.watchProgress
                        ModelWatchProgress = Model.getWatchProgress();
                    }
                    // Re-registers on the current progress object, possibly null, dropping the
                    // observer on any replaced one.
                    updateRegistration(1, ModelWatchProgress);
            }
            // 0x15 is model, selection or full refresh. A new model may hold a different
            // ObservableBoolean, so the registration below must follow it.
            if ((dirtyFlags & 0x15L) != 0) {

                    if (Model != null) {
                        // read model.selected
                        ModelSelected = Model.isSelected();
                    }
                    updateRegistration(2, ModelSelected);


                    // With a null model or a null selection object, the value stays false and
                    // false is passed to both setVisibility calls.
                    if (ModelSelected != null) {
                        // read model.selected.get()
                        ModelSelectedGet = ModelSelected.get();
                    }
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.event, ModelName);
            com.talnemex.utils.ModelUtils.setMarker(this.marker, ModelMarker);
            com.talnemex.utils.ModelUtils.loadImage(this.image, ModelPreview);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.numberLabel, ModelNumberLabel);
        }
        // The final click callback is installed only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {

            com.talnemex.utils.ModelUtils.setDelayedClickListener(this.container, mCallback0);
        }
        // Same 0x13 mask as the read, so the child gets the value just read and not a skipped
        // null.
        if ((dirtyFlags & 0x13L) != 0) {

                this.watchProgressBinding.setModel(ModelWatchProgress);
        }
        // The overlay and indicator always receive the same selection value.
        if ((dirtyFlags & 0x15L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.selectedOverlay, ModelSelectedGet);
            com.talnemex.utils.ModelUtils.setVisibility(this.selectedIndicator, ModelSelectedGet);
        }
        // Runs the included progress binding's pending work within this pass.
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



        // A click with no handler does nothing; the model is forwarded even if null.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {

            handler.onItemClick(model);
        }
    }
    public static ItemEpisodeInSeasonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeInSeasonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the item_episode_in_season layout through DataBindingUtil with the given
        // component.
        return android.databinding.DataBindingUtil.<ItemEpisodeInSeasonBinding>inflate(inflater, com.talnemex.smartphone.R.layout.item_episode_in_season, root, attachToRoot, bindingComponent);
    }
    public static ItemEpisodeInSeasonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeInSeasonBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.item_episode_in_season, null, false), bindingComponent);
    }
    public static ItemEpisodeInSeasonBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeInSeasonBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for any view not inflated from item_episode_in_season, including one with no tag.
        if (!"layout/item_episode_in_season_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEpisodeInSeasonBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.watchProgress
        flag 2 (0x4L): model.selected
        flag 3 (0x8L): handler
        flag 4 (0x10L): null
    flag mapping end*/
}
