/*
 * Binds a RecyclerView page to a SectionedList. It feeds the list's items and item view selector
 * into an adapter and sets the view's visibility from whether the items are empty. The model is
 * observed in slot 0 and its ObservableList of items in slot 1; a model notice with field id 0
 * sets bit 0x1, while an items-property notice or any change inside the list sets 0x2.
 * executeBindings clears the mask and re-registers the current items list. It sets the layout
 * manager only on the initial bit 0x4, while the adapter and visibility are refreshed on any of
 * the three bits.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.talnemex.adapters.AdapterUtils;
import com.talnemex.adapters.IdleRecyclerViewScrollListener;
import com.talnemex.adapters.ItemEventHandlerViewArg;
import com.talnemex.utils.ModelUtils;
import com.talnemex.viewmodel.SectionedList;

import me.tatarka.bindingcollectionadapter.BaseItemViewSelector;
import me.tatarka.bindingcollectionadapter.BindingCollectionAdapters;
import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter.LayoutManagers;

public class PageUserSubscriptionsBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final RecyclerView root;
    @Nullable
    private SectionedList model;
    /**
     * Pending-work mask guarded by this object's lock; see the flag mapping at the end of the
     * class for what each bit means.
     */
    private long dirtyFlags = -1;

    public PageUserSubscriptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.root = (RecyclerView) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only bit 0x4 is set, and that bit is the sole trigger for installing the layout
                // manager, so that happens only after invalidateAll.
                dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {

            // 25 is the id this class maps to its model; any other id returns false and nothing is
            // set.
            case 25 :
                setModel((SectionedList) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable SectionedList model) {
        // Slot 0 takes the model; the items list goes in slot 1 later, inside executeBindings,
        // because it is read from whatever model is current then.
        updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public SectionedList getModel() {
        return model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((SectionedList) object, fieldId);
            case 1 :
                return onChangeModelItems((ObservableList) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(SectionedList ModelObj, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
            // items property
            case 19: {
                // Replacing the list on the model marks the same 0x2 bit as an edit inside the
                // list, so the next pass reads and registers the new list.
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelItems(ObservableList ModelItemsObj, int fieldId) {
        switch (fieldId) {
            // List notices arrive with field id 0; they set bit 0x2 so the next pass resends the
            // items to the adapter and rechecks emptiness.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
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
            // The mask is taken and zeroed in one locked step so notices arriving during the view
            // updates leave a bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean modelItemsNotEmpty = true;
        SectionedList model = this.model;
        // The factory is built only on the initial bit; on other passes it stays null, and
        // setLayoutManager below runs only under that same bit.
        LayoutManagers.LayoutManagerFactory layoutManagerFactory = ((dirtyFlags & 0x4L) != 0)
                ? com.talnemex.adapters.LayoutManagers.linearWrapContent() : null;
        ObservableList modelItems = null;
        BaseItemViewSelector<Object> modelItemViewSelector = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (model != null) {
                    // read model.itemViewSelector
                    modelItemViewSelector = model.getItemViewSelector();
                    // read model.items
                    modelItems = model.getItems();
                }
                // Registering here follows the list the model currently returns; with a null
                // model, or a model whose items are null, slot 1 is cleared.
                updateRegistration(1, modelItems);

                // hidden only when the items are known to be empty
                if (modelItems != null && modelItems.isEmpty()) {
                    modelItemsNotEmpty = false;
                }
        } else {
                modelItemsNotEmpty = false;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            BindingRecyclerViewAdapters.setLayoutManager(this.root, layoutManagerFactory);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: a null model leaves modelItems null, so the flag stays true and a null list
            // goes to the adapter; a non-null list with zero items sets the flag false.
            ModelUtils.setVisibility(this.root, modelItemsNotEmpty);
            // Null is passed for the item event handler, the idle handler and the drawable, so
            // only the selector and the items reach the adapter.
            AdapterUtils.setAdapter(this.root, (ItemEventHandlerViewArg) null,
                    (IdleRecyclerViewScrollListener.IdleHandler) null,
                    BindingCollectionAdapters.toItemViewArg(modelItemViewSelector), modelItems, (Drawable) null);
        }
    }
    // Inflate and Bind Methods
    @NonNull
    public static PageUserSubscriptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageUserSubscriptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PageUserSubscriptionsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.talnemex.smartphone.R.layout.page_user_subscriptions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PageUserSubscriptionsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageUserSubscriptionsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.smartphone.R.layout.page_user_subscriptions, null, false), bindingComponent);
    }
    @NonNull
    public static PageUserSubscriptionsBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static PageUserSubscriptionsBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly layout/page_user_subscriptions_0 is accepted; any other tag,
        // including null, throws RuntimeException.
        if (!"layout/page_user_subscriptions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PageUserSubscriptionsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.items
        flag 2 (0x4L): initial binding
    flag mapping end*/
}
