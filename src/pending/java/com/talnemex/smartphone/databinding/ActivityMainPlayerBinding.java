/*
 * Connects the main player screen's layout to three view models: an item loader, an orientation
 * and a player controller. Setters and observable callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the lock, reads just
 * the model values the set bits cover, and pushes them into the views. Each observable it reads is
 * registered in one of seven numbered slots, so a change reported through onFieldChange maps back
 * to the bit that re-runs its part of executeBindings. The included player layout has its own
 * binding, which is invalidated, checked and executed together with this one.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.utils.PlayerPreferences;

public class ActivityMainPlayerBinding extends android.databinding.ViewDataBinding  {

    /**
     * Slot 4, the player container, holds one included layout, "player", whose binding lands in
     * slot 7 of the 12-slot view array.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(4, 
            new String[] {"player"},
            new int[] {7},
            new int[] {com.talnemex.velcom.R.layout.player});
        // Views found by resource id instead of by binding tag, and the slot each fills. These are
        // slots 8 to 11, after the slots 0 to 7 that the tagged views and the include fill.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talnemex.lib.R.id.toolbar, 8);
        sViewsWithIds.put(com.talnemex.velcom.R.id.page_container, 9);
        sViewsWithIds.put(com.talnemex.velcom.R.id.searchLayout, 10);
        sViewsWithIds.put(com.talnemex.velcom.R.id.searchView, 11);
    }
    // views
    public final android.widget.FrameLayout detailsContainer;
    public final android.support.v4.widget.DrawerLayout drawer;
    public final android.widget.FrameLayout loading;
    private final android.widget.LinearLayout boundView1;
    private final com.talnemex.widgets.StatusBarStub boundView3;
    /**
     * Binding of the included player layout. It gets the player whenever flag 0x40 or 0x400 is
     * set, and its own pending work runs at the end of executeBindings.
     */
    private final com.talnemex.smartphone.databinding.PlayerBinding boundView4;
    public final android.widget.FrameLayout pageContainer;
    public final com.talnemex.widgets.MinimizableLayout playerContainer;
    public final android.widget.LinearLayout searchLayout;
    public final android.support.v7.widget.RecyclerView searchResult;
    public final com.talnemex.widgets.MaterialSearchView searchView;
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    private com.talnemex.viewmodel.ItemLoader mItemLoader;
    private com.talnemex.viewmodel.Orientation mOrientation;
    private com.talnemex.viewmodel.player.PlayerController mPlayer;

    public ActivityMainPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the number of observable slots, matching ids 0 to 6 used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 7);
        // Returns 12 views indexed by slot. Tagged views come from their binding tags, slot 7
        // comes from sIncludes, and slots 8 to 11 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.detailsContainer = (android.widget.FrameLayout) bindings[2];
        // Tagged views have their tag cleared once captured. The id-found views at slots 8 to 11
        // below are left as they are.
        this.detailsContainer.setTag(null);
        this.drawer = (android.support.v4.widget.DrawerLayout) bindings[0];
        this.drawer.setTag(null);
        this.loading = (android.widget.FrameLayout) bindings[5];
        this.loading.setTag(null);
        this.boundView1 = (android.widget.LinearLayout) bindings[1];
        this.boundView1.setTag(null);
        this.boundView3 = (com.talnemex.widgets.StatusBarStub) bindings[3];
        this.boundView3.setTag(null);
        this.boundView4 = (com.talnemex.smartphone.databinding.PlayerBinding) bindings[7];
        // The included binding is registered as a child of this one instead of having a tag
        // cleared.
        setContainedBinding(this.boundView4);
        this.pageContainer = (android.widget.FrameLayout) bindings[9];
        this.playerContainer = (com.talnemex.widgets.MinimizableLayout) bindings[4];
        this.playerContainer.setTag(null);
        this.searchLayout = (android.widget.LinearLayout) bindings[10];
        this.searchResult = (android.support.v7.widget.RecyclerView) bindings[6];
        this.searchResult.setTag(null);
        this.searchView = (com.talnemex.widgets.MaterialSearchView) bindings[11];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[8];
        setRootTag(root);
        // Schedules the first full pass with flag 0x400. This also overwrites the all-ones
        // starting value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so only 0x400 remains. Every mask tested in executeBindings
                // except 0x2800 includes it, and that block is reached through the device-class
                // bits set under 0x4c1. A full pass therefore updates every view.
                mDirtyFlags = 0x400L;
        }
        boundView4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while this binding or the included player binding still has unapplied changes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (boundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 18, 28 and 31 route to the typed setters. Any other id is ignored and reported with
        // false, and a value of the wrong type fails with a ClassCastException at the cast.
        boolean variableSet = true;
        switch(variableId) {
            case 18 :
                setItemLoader((com.talnemex.viewmodel.ItemLoader) variable);
                break;
            case 28 :
                setOrientation((com.talnemex.viewmodel.Orientation) variable);
                break;
            case 31 :
                setPlayer((com.talnemex.viewmodel.player.PlayerController) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setItemLoader(com.talnemex.viewmodel.ItemLoader ItemLoader) {
        // Slot 1 now observes the new loader, so its changes arrive in onChangeItemLoader.
        // notifyPropertyChanged reuses id 18, the same id setVariable accepts.
        updateRegistration(1, ItemLoader);
        this.mItemLoader = ItemLoader;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.talnemex.viewmodel.ItemLoader getItemLoader() {
        return mItemLoader;
    }
    public void setOrientation(com.talnemex.viewmodel.Orientation Orientation) {
        // Slot 4 and flag 0x10 drive hiding the details container in landscape.
        updateRegistration(4, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public com.talnemex.viewmodel.Orientation getOrientation() {
        return mOrientation;
    }
    public void setPlayer(com.talnemex.viewmodel.player.PlayerController Player) {
        // Flag 0x40 makes the next pass re-read controls, listeners and the advertisement
        // controller from the new player, and hand the player to the included layout.
        updateRegistration(6, Player);
        this.mPlayer = Player;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public com.talnemex.viewmodel.player.PlayerController getPlayer() {
        return mPlayer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 advertisement controller, 1 item
        // loader, 2 controls, 3 listeners, 4 orientation, 5 loading flag, 6 player. True reports
        // the change as relevant, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangePlayerAdvertisementController((com.talnemex.viewmodel.player.AdvertisementController) object, fieldId);
            case 1 :
                return onChangeItemLoader((com.talnemex.viewmodel.ItemLoader) object, fieldId);
            case 2 :
                return onChangePlayerControls((com.talnemex.viewmodel.player.PlayerControls) object, fieldId);
            case 3 :
                return onChangePlayerListeners((com.talnemex.viewmodel.player.ViewCallbackListeners) object, fieldId);
            case 4 :
                return onChangeOrientation((com.talnemex.viewmodel.Orientation) object, fieldId);
            case 5 :
                return onChangeItemLoaderLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangePlayer((com.talnemex.viewmodel.player.PlayerController) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlayerAdvertisementController(com.talnemex.viewmodel.player.AdvertisementController PlayerAdvertisementController, int fieldId) {
        // fieldId 0 means the whole object changed and sets the slot's bit. 15 is the only single
        // property handled here and sets the idle bit 0x80. Both bits fall inside mask 0x4c1.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 15: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemLoader(com.talnemex.viewmodel.ItemLoader ItemLoader, int fieldId) {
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
    private boolean onChangePlayerControls(com.talnemex.viewmodel.player.PlayerControls PlayerControls, int fieldId) {
        // Field 13 marks the fullscreen bit 0x100, which lies inside mask 0x544.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 13: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePlayerListeners(com.talnemex.viewmodel.player.ViewCallbackListeners PlayerListeners, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeOrientation(com.talnemex.viewmodel.Orientation Orientation, int fieldId) {
        // Field 20 marks the landscape bit 0x200, which lies inside mask 0x610.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 20: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemLoaderLoading(android.databinding.ObservableBoolean ItemLoaderLoading, int fieldId) {
        // Changes to the loading flag arrive through this slot rather than through the loader. Its
        // bit 0x20 lies in mask 0x422.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePlayer(com.talnemex.viewmodel.player.PlayerController Player, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A change arriving while views update sets a
        // fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.viewmodel.ItemLoader itemLoader = mItemLoader;
        com.talnemex.viewmodel.Orientation orientation = mOrientation;
        boolean orientationLandscape = false;
        boolean itemLoaderLoadingGet = false;
        android.databinding.ObservableBoolean itemLoaderLoading = null;
        com.talnemex.viewmodel.player.PlayerController player = mPlayer;
        boolean playerControlsFullscreen = false;
        boolean notPlayerControlsFullscreen = false;
        com.talnemex.widgets.MinimizableLayout.OnStateChangedListener playerListenersMinimizableStateChangedListener = null;
        boolean playerAdvertisementControllerNotIdle = false;
        boolean enableHorizontalAlphaEffect = false;
        boolean hideContentWhenResize = false;

        // Mask 0x422 means the loader was replaced, its loading flag changed, or this is a full
        // pass.
        if ((dirtyFlags & 0x422L) != 0) {
            if (itemLoader != null) {
                // read itemLoader.loading
                itemLoaderLoading = itemLoader.isLoading();
            }
            // Re-registered each time so slot 5 follows the current loader's flag. With no loader
            // it is null and loading reads false.
            updateRegistration(5, itemLoaderLoading);
            if (itemLoaderLoading != null) {
                // read itemLoader.loading.get()
                itemLoaderLoadingGet = itemLoaderLoading.get();
            }
        }
        // Mask 0x4c1 covers the player, its advertisement controller and its idle state. Hi-end
        // devices set local bits 0x800 and 0x4000, others 0x1000 and 0x2000. Exactly one of 0x800
        // and 0x2000 is then set, so the 0x2800 block always runs whenever this one does.
        if ((dirtyFlags & 0x4c1L) != 0) {
            if ((dirtyFlags & 0x4c1L) != 0) {
                if (!PlayerPreferences.isHiEndDevice()) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x4c1L) != 0) {
                if (PlayerPreferences.isHiEndDevice()) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
        }
        // Without an orientation, landscape stays false.
        if ((dirtyFlags & 0x610L) != 0 && orientation != null) {
            // read orientation.landscape
            orientationLandscape = orientation.isLandscape();
        }
        if ((dirtyFlags & 0x54cL) != 0) {
            // Mask 0x544 means the player was replaced, its controls were replaced, or fullscreen
            // toggled. With no player or no controls, fullscreen is false and touch stays enabled.
            if ((dirtyFlags & 0x544L) != 0) {
                com.talnemex.viewmodel.player.PlayerControls playerControls = null;
                if (player != null) {
                    // read player.controls
                    playerControls = player.getControls();
                }
                // Slot 2 follows the current controls so a fullscreen change (field 13) sets
                // 0x100.
                updateRegistration(2, playerControls);
                if (playerControls != null) {
                    // read player.controls.fullscreen
                    playerControlsFullscreen = playerControls.isFullscreen();
                }
                // read !player.controls.fullscreen
                notPlayerControlsFullscreen = !playerControlsFullscreen;
            }
            // Mask 0x448 means the listeners object or the player was replaced. A missing
            // listeners object passes a null listener to the container.
            if ((dirtyFlags & 0x448L) != 0) {
                com.talnemex.viewmodel.player.ViewCallbackListeners playerListeners = null;
                if (player != null) {
                    // read player.listeners
                    playerListeners = player.getListeners();
                }
                updateRegistration(3, playerListeners);
                if (playerListeners != null) {
                    // read player.listeners.minimizableStateChangedListener
                    playerListenersMinimizableStateChangedListener = playerListeners.minimizableStateChangedListener;
                }
            }
        }
        if ((dirtyFlags & 0x2800L) != 0) {
            com.talnemex.viewmodel.player.AdvertisementController playerAdvertisementController = null;
            if (player != null) {
                // read player.advertisementController
                playerAdvertisementController = player.getAdvertisementController();
            }
            // Slot 0 follows the current controller so changes to its idle state (field 15) set
            // 0x80.
            updateRegistration(0, playerAdvertisementController);
            // a missing advertisement controller counts as not idle
            playerAdvertisementControllerNotIdle = playerAdvertisementController != null ? !playerAdvertisementController.isIdle() : true;
        }
        // Example: a hi-end device with an idle controller gives hideContentWhenResize false and
        // enableHorizontalAlphaEffect true. A low-end device with the same controller gives true
        // and false, and with no controller both are true.
        if ((dirtyFlags & 0x4c1L) != 0) {
            // low-end devices always hide content while resizing, hi-end ones only while the advertisement controller isn't idle
            hideContentWhenResize = !PlayerPreferences.isHiEndDevice() ? true : playerAdvertisementControllerNotIdle;
            enableHorizontalAlphaEffect = PlayerPreferences.isHiEndDevice() ? true : playerAdvertisementControllerNotIdle;
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // Runs when the orientation changed, landscape toggled, or on a full pass.
            com.talnemex.utils.ModelUtils.forceHideDependentView(this.detailsContainer, orientationLandscape);
        }
        if ((dirtyFlags & 0x422L) != 0) {
            com.talnemex.utils.ModelUtils.setVisibility(this.loading, itemLoaderLoadingGet);
        }
        if ((dirtyFlags & 0x544L) != 0) {
            com.talnemex.utils.ModelUtils.forceHideDependentView(this.boundView3, playerControlsFullscreen);
            // Touch on the container is turned off exactly while fullscreen is on.
            com.talnemex.utils.ModelUtils.setFullscreenAndAspect(this.playerContainer, playerControlsFullscreen);
            this.playerContainer.setTouchEnabled(notPlayerControlsFullscreen);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            // Hands the same player to the included layout; its bindings run at the end of this
            // method.
            this.boundView4.setModel(player);
        }
        if ((dirtyFlags & 0x4c1L) != 0) {
            this.playerContainer.setEnableHorizontalAlphaEffect(enableHorizontalAlphaEffect);
            this.playerContainer.setHideContentWhenResize(hideContentWhenResize);
            // Resizing when minimized uses the same value as hiding content while resizing.
            this.playerContainer.setResizeWhenMinimized(hideContentWhenResize);
        }
        if ((dirtyFlags & 0x448L) != 0) {
            this.playerContainer.setOnStateChangedListener(playerListenersMinimizableStateChangedListener);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Runs only on a full pass, such as the first after construction.
            this.searchResult.setItemAnimator(null);
        }
        // Runs the included binding's pending work after setModel above, so it sees the new player
        // in the same pass.
        executeBindingsOn(boundView4);
    }
    /**
     * Bits follow the mapping below. 0x400 means a full rebind, and bits 11 to 14 are only ever
     * set in the local copy inside executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): player.advertisementController._all
        flag 1 (0x2L): itemLoader._all
        flag 2 (0x4L): player.controls._all
        flag 3 (0x8L): player.listeners._all
        flag 4 (0x10L): orientation._all
        flag 5 (0x20L): itemLoader.loading
        flag 6 (0x40L): player._all
        flag 7 (0x80L): player.advertisementController.idle
        flag 8 (0x100L): player.controls.fullscreen
        flag 9 (0x200L): orientation.landscape
        flag 10 (0x400L): null
        flag 11 (0x800L): PlayerPreferences.isHiEndDevice() == true
        flag 12 (0x1000L): PlayerPreferences.isHiEndDevice() == false
        flag 13 (0x2000L): PlayerPreferences.isHiEndDevice() == false
        flag 14 (0x4000L): PlayerPreferences.isHiEndDevice() == true
    flag mapping end*/
    public static ActivityMainPlayerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainPlayerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates activity_main_player through DataBindingUtil, attaching to root only when
        // attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivityMainPlayerBinding>inflate(inflater, com.talnemex.velcom.R.layout.activity_main_player, root, attachToRoot, bindingComponent);
    }
    public static ActivityMainPlayerBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainPlayerBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and goes through bind, so the root tag check applies.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.activity_main_player, null, false), bindingComponent);
    }
    public static ActivityMainPlayerBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainPlayerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. Any other or missing tag throws, and the
        // message names the tag found.
        if (!"layout/activity_main_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainPlayerBinding(bindingComponent, view);
    }
}
