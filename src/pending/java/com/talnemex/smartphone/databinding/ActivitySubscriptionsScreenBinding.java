/*
 * Binds a subscriptions screen layout (a linear root holding a toolbar, a recycler list, a
 * progress bar and a text view) to a SubscriptionsScreenView model. setModel stores the model and
 * listens to it. The model's noInternet and loading flags and its items list are registered while
 * bindings run, so a change to any of them sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and refreshes only the views whose inputs
 * changed: the list adapter, the progress visibility and the message visibility. The toolbar title
 * and the list layout manager are set only on a full invalidation.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.a1.smartphone.R;
import com.talnemex.utils.binding.DiffObservableList;
import com.talnemex.v3.view.SubscriptionsScreenView;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;

public class ActivitySubscriptionsScreenBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    
    private final android.widget.LinearLayout mboundView0;
    private final android.support.v7.widget.RecyclerView mboundView2;
    private final android.widget.ProgressBar mboundView3;
    private final android.widget.TextView mboundView4;
    /**
     * The toolbar is the only view exposed publicly; it sits at binding index 1, while the private
     * views hold indexes 0, 2, 3 and 4.
     */
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    private SubscriptionsScreenView mModel;

    public ActivitySubscriptionsScreenBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable slots this binding tracks: local ids 0 to 3, as used
        // by updateRegistration and onFieldChange.
        super(bindingComponent, root, 4);
        // Collects the 5 views of the inflated hierarchy into an array by index; no included
        // layouts or id-only views are used, so both lookup tables are null.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.support.v7.widget.RecyclerView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.toolbar.setTag(null);
        setRootTag(root);
        // Leaves only the 0x10 bit set, so the first pass runs every branch, including the
        // one-time toolbar title and layout manager setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit; every mask in executeBindings contains it, so this
                // single bit makes every view refresh.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any dirty bit remains; executeBindings resets the flags to 0 when
            // it starts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // 25 is the same id that setModel reports through notifyPropertyChanged; any other id
            // returns false, telling the caller the variable does not belong to this layout.
            case 25 :
                setModel((SubscriptionsScreenView) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setModel(SubscriptionsScreenView Model) {
        // Slot 1 watches the model itself, and a new model or null replaces the old listener. Bit
        // 0x2 matches all three model-derived masks (0x13, 0x16, 0x1a), so the next pass re-reads
        // and re-registers every nested observable.
        updateRegistration(1, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public SubscriptionsScreenView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes change callbacks by the slot given to updateRegistration: 0 is noInternet, 1 the
        // model, 2 loading and 3 items. Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelNoInternet((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModel((SubscriptionsScreenView) object, fieldId);
            case 2 :
                return onChangeModelLoading((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModelItems((DiffObservableList<Object>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelNoInternet(ObservableBoolean ModelNoInternet, int fieldId) {
        // Only field id 0 sets the bit; any other id returns false and causes no rebind. The three
        // handlers below follow the same rule.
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
    private boolean onChangeModel(SubscriptionsScreenView Model, int fieldId) {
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
    private boolean onChangeModelLoading(ObservableBoolean ModelLoading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelItems(DiffObservableList<Object> ModelItems, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // A list change marks 0x8, which re-runs setAdapter with the current list.
                        mDirtyFlags |= 0x8L;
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
            // Taking and clearing the flags under the lock means a change that arrives while views
            // are being updated sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelLoadingGet = false;
        android.databinding.ObservableBoolean modelNoInternet = null;
        boolean modelNoInternetGet = false;
        com.talnemex.v3.view.SubscriptionsScreenView model = mModel;
        android.databinding.ObservableBoolean modelLoading = null;
        com.talnemex.utils.binding.DiffObservableList<java.lang.Object> modelItems = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x13 is noInternet (0x1) | model (0x2) | full refresh (0x10). Example: a
            // loading-only change gives dirtyFlags 0x4, which misses this mask, so the message
            // view is left untouched.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (model != null) {
                        // read model.noInternet
                        modelNoInternet = model.getNoInternet();
                    }
                    // Registering the current value, even null, moves slot 0 to it, so the
                    // previous model's flag stops triggering rebinds. With no model,
                    // modelNoInternetGet stays false.
                    updateRegistration(0, modelNoInternet);


                    if (modelNoInternet != null) {
                        // read model.noInternet.get()
                        modelNoInternetGet = modelNoInternet.get();
                    }
            }
            // Mask 0x16 is loading (0x4) | model (0x2) | full refresh (0x10).
            if ((dirtyFlags & 0x16L) != 0) {

                    if (model != null) {
                        // read model.loading
                        modelLoading = model.getLoading();
                    }
                    updateRegistration(2, modelLoading);


                    if (modelLoading != null) {
                        // read model.loading.get()
                        modelLoadingGet = modelLoading.get();
                    }
            }
            // Mask 0x1a is items (0x8) | model (0x2) | full refresh (0x10). With no model, the
            // list stays null and that null is passed on to setAdapter.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.items
                        modelItems = model.getItems();
                    }
                    updateRegistration(3, modelItems);
            }
        }
        // Runs only on the first pass and after invalidateAll, because neither the layout manager
        // nor the title reads the model.
        if ((dirtyFlags & 0x10L) != 0) {

                BindingRecyclerViewAdapters.setLayoutManager(this.mboundView2, com.talnemex.adapters.LayoutManagers.linearWrapContent());
                this.toolbar.setTitle(this.toolbar.getResources().getString(R.string.subscriptions));
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The model is also passed as the item handler argument, so setting a new model
            // re-runs this call even when its items list is unchanged.
            com.talnemex.adapters.AdapterUtils.setAdapter(this.mboundView2, com.talnemex.adapters.AdapterUtils.toItemHandlerArg(model), (com.talnemex.adapters.IdleRecyclerViewScrollListener.IdleHandler) null, com.talnemex.utils.ViewSelectors.SUBSCRIPTIONS, modelItems, (android.graphics.drawable.Drawable) null);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // The progress bar follows the loading value, and the text view below follows
            // noInternet; both are false when no model is set.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView3, modelLoadingGet);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView4, modelNoInternetGet);
        }
    }

    public static ActivitySubscriptionsScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscriptionsScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivitySubscriptionsScreenBinding) DataBindingUtil.inflate(inflater, com.talnemex.velcom.R.layout.activity_subscriptions_screen, root, attachToRoot, bindingComponent);
    }

    public static ActivitySubscriptionsScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscriptionsScreenBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then checks the tag and wraps the view
        // through bind.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.activity_subscriptions_screen, null, false), bindingComponent);
    }

    public static ActivitySubscriptionsScreenBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySubscriptionsScreenBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag must name this layout; a view from any other layout, or one with no tag, is
        // rejected with a RuntimeException before any view is cast.
        if (!"layout/activity_subscriptions_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySubscriptionsScreenBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.noInternet
        flag 1 (0x2L): model
        flag 2 (0x4L): model.loading
        flag 3 (0x8L): model.items
        flag 4 (0x10L): null
    flag mapping end*/
}
