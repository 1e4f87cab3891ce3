/*
 * Wraps the episode-in-season item in a container layout and forwards the wrapper's model and
 * handler to the included ItemEpisodeInSeasonBinding. The wrapper observes only the model; the
 * child observes the model's progress and selection itself. executeBindings passes down only the
 * values whose dirty bits are set, then runs the child's pending bindings in the same pass.
 * Instances come from the static inflate and bind methods, which check the root layout tag.
 */
package com.talnemex.smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemEpisodeInSeasonHorizontalBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two slots. The root, index 0, hosts the item_episode_in_season include, whose binding
        // fills slot 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"item_episode_in_season"},
            new int[] {1},
            new int[] {com.talnemex.smartphone.R.layout.item_episode_in_season});
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout container;
    private final com.talnemex.smartphone.databinding.ItemEpisodeInSeasonBinding item;
    // variables
    private com.talnemex.v3.view.items.EpisodeItemView mModel;
    private com.talnemex.v3.view.ItemViewClickListener mHandler;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemEpisodeInSeasonHorizontalBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed object: local field 0 is the model.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.item = (com.talnemex.smartphone.databinding.ItemEpisodeInSeasonBinding) bindings[1];
        // The child becomes a contained binding, so invalidateAll and hasPendingBindings below can
        // consult it and executeBindingsOn can drive it.
        setContainedBinding(this.item);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit and is included in both masks in executeBindings, so
                // one pass forwards both the model and the handler.
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated as well, so all its views refresh, including its click
        // listener.
        item.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (item.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Same ids as the child binding, so one model and handler pair can be set on either.
        // Unknown ids return false.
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
        // Moves the observer to the new model. The child registers its own observers once the
        // model is forwarded.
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
        this.mHandler = Handler;
        synchronized(this) {
            // Unlike in the child, this bit is used: 0x2 triggers the handler forwarding branch in
            // executeBindings.
            mDirtyFlags |= 0x2L;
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
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.items.EpisodeItemView Model, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 counts. Setting 0x1 makes the next pass call setModel on the child
            // again with the same model, which marks the child dirty and re-reads its views.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the bits under the lock, so changes made during the pass schedule
            // another pass.
            mDirtyFlags = 0;
        }
        com.talnemex.v3.view.ItemViewClickListener handler = mHandler;
        com.talnemex.v3.view.items.EpisodeItemView model = mModel;


        // 0x5 is model or full refresh. Example: a handler-only change (0x2) gives 0x2 & 0x5 = 0,
        // so the model is not forwarded again.
        if ((dirtyFlags & 0x5L) != 0) {

                this.item.setModel(model);
        }
        // 0x6 is handler or full refresh. A model-only change leaves the child's handler
        // untouched.
        if ((dirtyFlags & 0x6L) != 0) {

                this.item.setHandler(handler);
        }
        // Applies the values just forwarded to the child's views in the same pass, instead of
        // waiting for the child's own scheduled rebind.
        executeBindingsOn(item);
    }
    public static ItemEpisodeInSeasonHorizontalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeInSeasonHorizontalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the horizontal wrapper layout through DataBindingUtil with the given component.
        return android.databinding.DataBindingUtil.<ItemEpisodeInSeasonHorizontalBinding>inflate(inflater, com.talnemex.smartphone.R.layout.item_episode_in_season_horizontal, root, attachToRoot, bindingComponent);
    }
    public static ItemEpisodeInSeasonHorizontalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeInSeasonHorizontalBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.item_episode_in_season_horizontal, null, false), bindingComponent);
    }
    public static ItemEpisodeInSeasonHorizontalBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEpisodeInSeasonHorizontalBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws for a view not inflated from item_episode_in_season_horizontal, including one
        // with no tag.
        if (!"layout/item_episode_in_season_horizontal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEpisodeInSeasonHorizontalBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
