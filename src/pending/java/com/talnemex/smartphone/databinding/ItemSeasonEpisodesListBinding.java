/*
 * Binds one season entry to a layout whose FrameLayout root holds a RecyclerViewTv6 listing that
 * season's episodes. Setting the model or the click handler records a dirty bit and asks for a
 * rebind. executeBindings later takes and clears those bits under the object lock and pushes only
 * what changed into the list. The model is registered as an observable in slot 0, so its own
 * change notifications also mark it dirty. The static inflate and bind helpers create instances.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.v3.view.items.SeasonItemView;
import com.talnemex.velcom.R;

import java.util.ArrayList;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;

public class ItemSeasonEpisodesListBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final com.talnemex.widgets.RecyclerViewTv6 items;
    private final android.widget.FrameLayout mboundView0;
    // model
    private SeasonItemView mModel;
    // handler
    private com.talnemex.v3.view.ItemViewClickListener mHandler;

    /**
     * Dirty bits: 0x1 model, 0x2 handler, 0x4 full rebind. The value starts as all ones, and the
     * constructor's invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemSeasonEpisodesListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, which setModel fills through updateRegistration(0,
        // ...).
        super(bindingComponent, root, 1);
        // mapBindings collects the layout's two tagged views into an array indexed by binding
        // index: 0 is the root frame and 1 is the list.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.items = (com.talnemex.widgets.RecyclerViewTv6) bindings[1];
        this.items.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings also installs the grid layout
        // manager, which only a full rebind does.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because 0x4 alone falls in every mask tested in
                // executeBindings, so the model and handler bits add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 25 :
                setModel((SeasonItemView) variable);
                return true;
            case 14 :
                setHandler((com.talnemex.v3.view.ItemViewClickListener) variable);
                return true;
            // Ids not handled here return false, so the caller can tell that the variable doesn't
            // belong to this layout.
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(com.talnemex.v3.view.ItemViewClickListener Handler) {
            // Sets 0x2, which falls in the 0x7 mask, so the next pass rebuilds the adapter with
            // the new handler.
            this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public com.talnemex.v3.view.ItemViewClickListener getHandler() {
        return mHandler;
    }

    public void setModel(SeasonItemView Model) {
        // Moves the observable registration in slot 0 from the previous model to this one, so only
        // the current model's notifications reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public SeasonItemView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the model registered in setModel; no other slot exists.
                return onChangeModel((SeasonItemView) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SeasonItemView Model, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the model dirty. Any other property id returns false and causes
            // no rebind.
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
            // Reading and clearing the bits in one locked step means a setter that runs during
            // binding sets fresh bits for another pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // handler
        com.talnemex.v3.view.ItemViewClickListener Handler = mHandler;
        // model
        SeasonItemView Model = mModel;

        ArrayList ModelEpisodes = null;

        if ((dirtyFlags & 0x7L) != 0) {

            // read model.episodes
            ModelEpisodes = ((Model != null) ? Model.getEpisodes() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only a full invalidation gets here, so a model or handler change keeps the existing
            // layout manager. The column count is read from the list view's resources.
            BindingRecyclerViewAdapters.setLayoutManager(this.items, com.talnemex.adapters.LayoutManagers.grid(this.items.getResources().getInteger(R.integer.default_grid_column_count)));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Rebuilds the adapter from the handler, the item_episode_in_season item layout and
            // the episode list. The idle handler and drawable arguments are always null.
            com.talnemex.adapters.AdapterUtils.setAdapter(this.items, com.talnemex.adapters.AdapterUtils.toItemHandlerArg(Handler), (com.talnemex.adapters.IdleRecyclerViewScrollListener.IdleHandler) null, com.talnemex.utils.ModelUtils.toItemViewArg(com.talnemex.smartphone.R.layout.item_episode_in_season), ModelEpisodes, (android.graphics.drawable.Drawable) null
            );
        }
    }

    public static ItemSeasonEpisodesListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflation and the creation of the binding are left to DataBindingUtil, with the given parent
     * and attach flag.
     */
    public static ItemSeasonEpisodesListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemSeasonEpisodesListBinding>inflate(inflater, R.layout.item_season_episodes_list, root, attachToRoot, bindingComponent);
    }
    public static ItemSeasonEpisodesListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then checks the root's tag in bind.
     */
    public static ItemSeasonEpisodesListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_season_episodes_list, null, false), bindingComponent);
    }
    public static ItemSeasonEpisodesListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemSeasonEpisodesListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag isn't this layout's root tag, for example a view inflated
        // from a different layout.
        if (!"layout/item_season_episodes_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSeasonEpisodesListBinding(bindingComponent, view);
    }
}
