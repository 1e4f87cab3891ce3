/*
 * Binds one subscription entry to a row that shows product name, price, trial label, a hold
 * notice, an unsubscribe button, a progress bar and a status text. Setting the model or the
 * handler records a dirty bit and requests a rebind. executeBindings then takes the bits under the
 * lock, reads the model once and derives each visibility from a few booleans. The row and the
 * button get fixed click listeners that read the current handler and model only when clicked. The
 * model isn't registered as an observable, so changes inside it show only after setModel or
 * invalidateAll.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import by.a1.common.content.subscriptions.items.SubscriptionItem;
import com.talnemex.velcom.R;

/**
 * Implementing Listener lets both click listeners call back into _internalCallbackOnClick, each
 * with its own source id.
 */
public class ItemSubscriptionBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.TextView holdSubscription;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.Button mboundView5;
    private final android.widget.ProgressBar mboundView7;
    public final android.widget.TextView name;
    public final android.widget.TextView price;
    public final android.widget.TextView subscriptionStatus;
    public final android.widget.TextView trial;
    // model
    private SubscriptionItem mModel;
    // handler
    private com.talnemex.v3.items.handlers.SubscriptionItemHandler mHandler;
    // click listeners
    private final android.view.View.OnClickListener mCallback64;
    /**
     * mCallback63 carries source id 1 and is set on the row root. mCallback64 carries id 2 and is
     * set on the button.
     */
    private final android.view.View.OnClickListener mCallback63;

    /**
     * Stored bits: 0x1 handler, 0x2 model, 0x4 full rebind. Bits 0x8 to 0x400 are set only on the
     * local copy inside executeBindings, to remember which branch each condition took.
     */
    private long mDirtyFlags = -1L;

    public ItemSubscriptionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observable slots: nothing is ever registered, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        // Eight tagged views are mapped by binding index. Index 0 is the LinearLayout root, 5 the
        // button and 7 the progress bar.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.holdSubscription = (android.widget.TextView) bindings[4];
        this.holdSubscription.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.ProgressBar) bindings[7];
        this.mboundView7.setTag(null);
        this.name = (android.widget.TextView) bindings[1];
        this.name.setTag(null);
        this.price = (android.widget.TextView) bindings[2];
        this.price.setTag(null);
        this.subscriptionStatus = (android.widget.TextView) bindings[6];
        this.subscriptionStatus.setTag(null);
        this.trial = (android.widget.TextView) bindings[3];
        this.trial.setTag(null);
        setRootTag(root);
        // listeners
        mCallback64 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback63 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Starts with 0x4, so the first pass fills every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
                setModel((com.talnemex.v3.items.SubscriptionItem) variable);
                return true;
            case 14 :
                setHandler((com.talnemex.v3.items.handlers.SubscriptionItemHandler) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(com.talnemex.v3.items.handlers.SubscriptionItemHandler Handler) {
            // Sets 0x1, which no mask in executeBindings tests, so a handler change alone updates
            // no view. Clicks still reach the new handler because they read mHandler at click
            // time.
            this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public com.talnemex.v3.items.handlers.SubscriptionItemHandler getHandler() {
        return mHandler;
    }

    public void setModel(SubscriptionItem Model) {
            // Sets 0x2, which falls in the 0x6 mask, so every text and visibility is recomputed
            // from the new model.
            this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public SubscriptionItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // handler
        com.talnemex.v3.items.handlers.SubscriptionItemHandler Handler = mHandler;
        // model
        SubscriptionItem Model = mModel;
        // model.currentPriceLabel
        java.lang.String modelCurrentPriceLabel = null;
        // model.active
        boolean modelActive = false;
        // model.product.name
        java.lang.String modelProductName = null;
        // model.trialExpirationLabel
        java.lang.String modelTrialExpirationLabel = null;
        // model.createStatusMessage()
        java.lang.String modelCreateStatusMessage = null;
        // model.product
        com.talnemex.v3.items.NamedItem modelProduct = null;
        // isActiveOrAccessible
        boolean isActiveOrAccessible = false;
        // model.cancelingInProgress
        boolean modelCancelingInProgress = false;
        // model.cancelable
        boolean modelCancelable = false;
        // model.accessGranted
        boolean modelAccessGranted = false;
        // !model.accessGranted
        boolean modelAccessGrantedBooleanFalse = false;
        // !model.cancelable
        boolean modelCancelableBooleanFalse = false;

        // Runs for a model change or a full rebind. With a null model every read is skipped and
        // the booleans stay false, so !cancelable and !accessGranted both come out true below.
        if ((dirtyFlags & 0x6L) != 0) {

            if (Model != null) {
                // read model.trialExpirationLabel
                modelTrialExpirationLabel = Model.getTrialExpirationLabel();
                // read model.cancelable
                modelCancelable = Model.getCancelable();
                // read model.accessGranted
                modelAccessGranted = Model.isAccessGranted();
                // read model.currentPriceLabel
                modelCurrentPriceLabel = Model.getCurrentPriceLabel();
                // read model.product
                modelProduct = Model.getProduct();
                // read model.createStatusMessage()
                modelCreateStatusMessage = Model.createStatusMessage();
                // read model.cancelingInProgress
                modelCancelingInProgress = Model.getCancelingInProgress();
                // read isActiveOrAccessible
                isActiveOrAccessible = Model.isActiveOrAccessible();
            }
            if(isActiveOrAccessible) {
                    // Local branch bits: 0x10 when active or accessible, 0x8 otherwise.
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
            // read !model.cancelable
            modelCancelableBooleanFalse = !(modelCancelable);
            // read !model.accessGranted
            modelAccessGrantedBooleanFalse = !(modelAccessGranted);
            if(modelCancelableBooleanFalse) {
                    // 0x40 means not cancelable, 0x20 cancelable.
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            if(modelAccessGrantedBooleanFalse) {
                    // 0x400 means access not granted and 0x200 granted. The 0x400 bit decides
                    // below whether isActive is read at all.
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            // read model.product.name
            if (modelProduct != null) {
                // A null product leaves the name null.
                modelProductName = modelProduct.getName();
            }
        }
        // model.active is only needed while access isn't granted
        if ((dirtyFlags & 0x400L) != 0) {
            // 0x400 can only be set inside the block above, so isActive is read only on a model or
            // full rebind, and never when access is granted.
            if (Model != null) {
                modelActive = Model.isActive();
            }
        }
        // isActiveOrAccessible ? !model.cancelable : false
        boolean isActiveOrAccessibleModelCancelableBooleanFalse = false;
        // !model.cancelable ? true : model.cancelingInProgress
        boolean modelCancelableBooleanFalseModelCancelingInProgress = false;
        if ((dirtyFlags & 0x6L) != 0) {

            // True only when the subscription is active or accessible and also not cancelable.
            isActiveOrAccessibleModelCancelableBooleanFalse = ((isActiveOrAccessible) ? (modelCancelableBooleanFalse) : (false));
            // The button's invisible condition: true when it isn't cancelable, and otherwise true
            // while a cancel is in progress.
            modelCancelableBooleanFalseModelCancelingInProgress = ((modelCancelableBooleanFalse) ? (true) : (modelCancelingInProgress));
            if(isActiveOrAccessibleModelCancelableBooleanFalse) {
                    // 0x100 records the combined condition for the status visibility below, and
                    // 0x80 its opposite.
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        // !model.accessGranted ? model.active : false
        boolean modelAccessGrantedBooleanFalseModelActive = false;
        if ((dirtyFlags & 0x6L) != 0) {

            // Example: accessGranted false and active true gives true, so the hold notice gets
            // true. accessGranted true gives false whatever active is.
            modelAccessGrantedBooleanFalseModelActive = ((modelAccessGrantedBooleanFalse) ? (modelActive) : (false));
        }
        // status is shown for active, non-cancelable subscriptions that aren't being canceled
        boolean subscriptionStatusVisible = ((dirtyFlags & 0x100L) != 0) ? !(modelCancelingInProgress) : false;
        // Example: an active, access-granted, cancelable model with no cancel in progress gives
        // false for the hold notice, progress bar and status, and false for the button's invisible
        // condition. A null model makes the invisible condition true and leaves the rest false.
        if ((dirtyFlags & 0x6L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.holdSubscription, (modelAccessGrantedBooleanFalseModelActive));
            com.talnemex.utils.ModelUtils.setInvisibleWhen(this.mboundView5, modelCancelableBooleanFalseModelCancelingInProgress);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView7, modelCancelingInProgress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelProductName);
            com.talnemex.utils.ModelUtils.setTextOrHide(this.price, modelCurrentPriceLabel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subscriptionStatus, modelCreateStatusMessage);
            com.talnemex.utils.ModelUtils.setVisibility(this.subscriptionStatus, (subscriptionStatusVisible));
            com.talnemex.utils.ModelUtils.setTextOrHide(this.trial, modelTrialExpirationLabel);
        }
        // Listeners are attached only on a full rebind, because they never change and read the
        // handler and model at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback63);
            this.mboundView5.setOnClickListener(mCallback64);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        SubscriptionItem Model = mModel;
        // handler
        com.talnemex.v3.items.handlers.SubscriptionItemHandler Handler = mHandler;
        // handler != null
        boolean HandlerJavaLangObjectNull = false;

        // Source id 1 is the row root and 2 is the unsubscribe button, matching the ids given in
        // the constructor.
        switch(sourceId) {
            case 1: {

                HandlerJavaLangObjectNull = (Handler) != (null);
                // With no handler the click is ignored. The model is passed as it stands, even
                // when it is null.
                if (HandlerJavaLangObjectNull) {

                    Handler.onSubscriptionClick(Model);
                }
                break;
            }
            case 2: {

                HandlerJavaLangObjectNull = (Handler) != (null);
                if (HandlerJavaLangObjectNull) {

                    Handler.onUnsubscribeClick(Model);
                }
                break;
            }
        }
    }

    public static ItemSubscriptionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemSubscriptionBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflation and the creation of the binding are left to DataBindingUtil, with the given
        // parent and attach flag.
        return android.databinding.DataBindingUtil.<ItemSubscriptionBinding>inflate(inflater, R.layout.item_subscription, root, attachToRoot, bindingComponent);
    }
    public static ItemSubscriptionBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemSubscriptionBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root's tag in bind.
        return bind(inflater.inflate(R.layout.item_subscription, null, false), bindingComponent);
    }
    public static ItemSubscriptionBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemSubscriptionBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag isn't this layout's root tag and throws a RuntimeException
        // that shows the tag it found.
        if (!"layout/item_subscription_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSubscriptionBinding(bindingComponent, view);
    }
}
