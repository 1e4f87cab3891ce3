/*
 * Binds the payment methods screen layout to a PaymentMethodsView model: it finds seventeen views
 * once, listens to the model's observable fields, and writes their values into the text and
 * visibility of those views. Model changes arrive through onFieldChange, which only sets bits in
 * mDirtyFlags. A later rebind runs executeBindings, which takes and clears those bits under the
 * lock and refreshes only the views whose inputs changed. Until setModel is called, binding runs
 * with a null model, so most values fall back to null or false. Instances come from the static
 * inflate and bind factories, which check the root view's tag first.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.adapters.AdapterUtils;
import com.talnemex.adapters.IdleRecyclerViewScrollListener;
import com.talnemex.adapters.LayoutManagers;
import com.talnemex.lib.R;
import com.talnemex.utils.ModelUtils;
import com.talnemex.utils.binding.DiffObservableList;
import by.a1.common.content.events.items.PeriodItem;
import com.talnemex.v3.items.PhaseItem;
import com.talnemex.v3.items.PlanItem;
import com.talnemex.v3.view.PaymentMethodsView;

import me.tatarka.bindingcollectionadapter.BindingRecyclerViewAdapters;

public class ActivityPaymentMethodsBinding extends android.databinding.ViewDataBinding {
    /**
     * No included layouts, so null is passed to mapBindings.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The toolbar is located by its resource id and stored at index 16 of the bindings array,
        // since no expression drives it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 16);
    }
    // views
    public final android.widget.TextView price;
    public final android.support.v7.widget.Toolbar toolbar;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.ProgressBar mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    private final android.widget.TextView mboundView10;
    private final android.widget.FrameLayout mboundView11;
    private final android.widget.ProgressBar mboundView12;
    private final android.widget.TextView mboundView13;
    private final android.widget.TextView mboundView14;
    private final android.support.v7.widget.RecyclerView mboundView15;
    // variables
    private com.talnemex.v3.view.PaymentMethodsView mModel;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPaymentMethodsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 is the number of observable slots, 0 to 8, used with updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 9);
        // 17 is the number of view slots, indices 0 to 16; each mboundViewN field takes index N,
        // and price takes index 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that was used to find the view, leaving the tag free once the view
        // is stored in a field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.ProgressBar) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.support.v7.widget.RecyclerView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.price = (android.widget.TextView) bindings[4];
        this.price.setTag(null);
        // The toolbar keeps its tag because it was found by id, not by tag.
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[16];
        setRootTag(root);
        // Schedules the first full bind so every view gets its initial state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs because 0x200 alone is enough: every group mask in
                // executeBindings includes 0x200, and the layout manager depends on it alone.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has not yet been written to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 25 is the same id that setModel passes to notifyPropertyChanged; any other id returns
        // false so the caller knows the value was not taken.
        if (25 == variableId) {
            setModel((com.talnemex.v3.view.PaymentMethodsView) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(com.talnemex.v3.view.PaymentMethodsView Model) {
        // Slot 2 listens to the model object itself, moving the listener from any previous model
        // to this one.
        updateRegistration(2, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x4 is in every group mask except the layout manager's, so a new model makes every
            // field be re-read.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public com.talnemex.v3.view.PaymentMethodsView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; true means a dirty bit was set and
        // a rebind is needed, false means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModelSubscribed((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelIdle((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModel((com.talnemex.v3.view.PaymentMethodsView) object, fieldId);
            case 3 :
                return onChangeModelError((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeModelConflictsLabel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModelPlan((android.databinding.ObservableField<com.talnemex.v3.items.PlanItem>) object, fieldId);
            case 7 :
                return onChangeModelMethods((com.talnemex.utils.binding.DiffObservableList<com.talnemex.v3.items.payments.PaymentMethodItem>) object, fieldId);
            case 8 :
                return onChangeModelPending((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelSubscribed(android.databinding.ObservableBoolean ModelSubscribed, int fieldId) {
        // Only fieldId 0, a change of the whole observable, marks the view dirty; other property
        // ids are ignored.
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
    private boolean onChangeModelIdle(android.databinding.ObservableBoolean ModelIdle, int fieldId) {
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
    private boolean onChangeModel(com.talnemex.v3.view.PaymentMethodsView Model, int fieldId) {
        // A change with id 0 on the model sets 0x4, which re-reads every field, because 0x4 is in
        // every group mask.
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
    private boolean onChangeModelError(android.databinding.ObservableBoolean ModelError, int fieldId) {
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
    private boolean onChangeModelConflictsLabel(android.databinding.ObservableField<java.lang.String> ModelConflictsLabel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelLoading(android.databinding.ObservableBoolean ModelLoading, int fieldId) {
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
    private boolean onChangeModelPlan(android.databinding.ObservableField<com.talnemex.v3.items.PlanItem> ModelPlan, int fieldId) {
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
    private boolean onChangeModelMethods(com.talnemex.utils.binding.DiffObservableList<com.talnemex.v3.items.payments.PaymentMethodItem> ModelMethods, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelPending(android.databinding.ObservableBoolean ModelPending, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change during this pass sets fresh
        // bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentMethodsView model = mModel;
        boolean modelSubscribedGet = false;
        boolean modelIdleGet = false;
        boolean modelErrorGet = false;
        java.lang.String conflictMessage = null;
        boolean conflictsLabelNotNull = false;
        boolean modelLoadingGet = false;
        boolean notLoading = false;
        java.lang.String modelPlanName = null;
        java.lang.String minFormattedPrice = null;
        boolean noTrialDuration = false;
        boolean hasTrialDuration = false;
        boolean hasDifferentPrices = false;
        java.lang.String freeButNoteText = null;
        java.lang.String subscriptionPeriodText = null;
        boolean durationFormattedNotNull = false;
        boolean durationFormattedNull = false;
        DiffObservableList modelMethods = null;
        boolean modelPendingGet = false;

        // 0x3ff covers bits 0x1 to 0x200; the higher bits 0x400 to 0x8000 are only ever set on the
        // local copy below.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Each mask is the field's own bit plus 0x4 (model replaced) plus 0x200 (full
            // refresh); for example 0x205 = 0x1 + 0x4 + 0x200.
            if ((dirtyFlags & 0x205L) != 0) {
                ObservableBoolean modelSubscribed = null;
                if (model != null) {
                    // read model.subscribed
                    modelSubscribed = model.getSubscribed();
                }
                // Registering on every pass moves the slot's listener to whatever observable the
                // current model returns, which is null when the model is null.
                updateRegistration(0, modelSubscribed);
                if (modelSubscribed != null) {
                    // read model.subscribed.get()
                    modelSubscribedGet = modelSubscribed.get();
                }
            }
            if ((dirtyFlags & 0x206L) != 0) {
                ObservableBoolean modelIdle = null;
                if (model != null) {
                    // read model.idle
                    modelIdle = model.getIdle();
                }
                updateRegistration(1, modelIdle);
                if (modelIdle != null) {
                    // read model.idle.get()
                    modelIdleGet = modelIdle.get();
                }
            }
            if ((dirtyFlags & 0x20cL) != 0) {
                ObservableBoolean modelError = null;
                if (model != null) {
                    // read model.error
                    modelError = model.getError();
                }
                updateRegistration(3, modelError);
                if (modelError != null) {
                    // read model.error.get()
                    modelErrorGet = modelError.get();
                }
            }
            if ((dirtyFlags & 0x214L) != 0) {
                ObservableField<java.lang.String> modelConflictsLabel = null;
                if (model != null) {
                    // read model.conflictsLabel
                    modelConflictsLabel = model.getConflictsLabel();
                }
                updateRegistration(4, modelConflictsLabel);
                java.lang.String modelConflictsLabelGet = null;
                if (modelConflictsLabel != null) {
                    // read model.conflictsLabel.get()
                    modelConflictsLabelGet = modelConflictsLabel.get();
                }
                // The message is built even when the label is null, but view 8 is then hidden
                // because conflictsLabelNotNull is false.
                conflictMessage = mboundView8.getResources().getString(R.string.plan_conflict_message, modelConflictsLabelGet);
                conflictsLabelNotNull = modelConflictsLabelGet != null;
            }
            if ((dirtyFlags & 0x224L) != 0) {
                ObservableBoolean modelLoading = null;
                if (model != null) {
                    // read model.loading
                    modelLoading = model.getLoading();
                }
                updateRegistration(5, modelLoading);
                if (modelLoading != null) {
                    // read model.loading.get()
                    modelLoadingGet = modelLoading.get();
                }
                // read !model.loading.get()
                notLoading = !modelLoadingGet;
            }
            if ((dirtyFlags & 0x244L) != 0) {
                ObservableField<PlanItem> modelPlan = null;
                if (model != null) {
                    // read model.plan
                    modelPlan = model.getPlan();
                }
                updateRegistration(6, modelPlan);
                PlanItem modelPlanGet = null;
                if (modelPlan != null) {
                    // read model.plan.get()
                    modelPlanGet = modelPlan.get();
                }
                PhaseItem primaryPhase = null;
                PeriodItem trialDuration = null;
                if (modelPlanGet != null) {
                    modelPlanName = modelPlanGet.getName();
                    trialDuration = modelPlanGet.getTrialDuration();
                    primaryPhase = modelPlanGet.getPrimaryPhase();
                }
                // With no plan, trialDuration stays null, so the no-trial branch is taken.
                noTrialDuration = trialDuration == null;
                hasTrialDuration = trialDuration != null;
                // These local-only bits record the branches: 0x8000 or 0x4000 for no trial or
                // trial, 0x2000 or 0x1000 for trial or no trial, and 0x800 or 0x400 for different
                // or single prices; only 0x2000 is read later.
                if((dirtyFlags & 0x244L) != 0) {
                    if(noTrialDuration) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x244L) != 0) {
                    if(hasTrialDuration) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                java.lang.String trialDurationFormatted = trialDuration != null ? trialDuration.getFormatted() : null;
                PeriodItem duration = null;
                // With no primary phase, hasDifferentPrices stays false and minFormattedPrice and
                // duration stay null.
                if (primaryPhase != null) {
                    hasDifferentPrices = primaryPhase.getHasDifferentPrices();
                    minFormattedPrice = primaryPhase.getMinFormattedPrice();
                    duration = primaryPhase.getDuration();
                }
                if((dirtyFlags & 0x244L) != 0) {
                    if(hasDifferentPrices) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // The note text is formatted even when the trial or price is missing; view 10
                // shows it only when showFreeButNote is true.
                freeButNoteText = mboundView10.getResources().getString(R.string.free_but_note_message, trialDurationFormatted, minFormattedPrice);
                java.lang.String durationFormattedAlwaysKeepNumber = null;
                java.lang.String durationFormatted = null;
                if (duration != null) {
                    durationFormattedAlwaysKeepNumber = duration.getFormattedAlwaysKeepNumber();
                    durationFormatted = duration.getFormatted();
                }
                // The text uses the always-keep-number form, but visibility of views 6 and 7
                // depends on whether getFormatted is null.
                subscriptionPeriodText = mboundView6.getResources().getString(com.talnemex.smartphone.R.string.subscription_period, durationFormattedAlwaysKeepNumber);
                durationFormattedNotNull = durationFormatted != null;
                // Exactly one of views 6 and 7 is visible: 6 when a formatted duration exists, and
                // 7 otherwise, including when the plan or phase is null.
                durationFormattedNull = durationFormatted == null;
            }
            if ((dirtyFlags & 0x284L) != 0) {
                if (model != null) {
                    // read model.methods
                    modelMethods = model.getMethods();
                }
                // The list is registered under slot 7, so a change reported with id 0 sets 0x80
                // and re-runs the adapter step.
                updateRegistration(7, modelMethods);
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableBoolean modelPending = null;
                if (model != null) {
                    // read model.pending
                    modelPending = model.getPending();
                }
                updateRegistration(8, modelPending);
                if (modelPending != null) {
                    // read model.pending.get()
                    modelPendingGet = modelPending.get();
                }
            }
        }
        // 0x2000 is set only when the plan has a trial duration
        boolean trialWithSinglePrice = (dirtyFlags & 0x2000L) != 0 ? !hasDifferentPrices : false;
        boolean differentPricesWithoutTrial;
        java.lang.String priceText;
        if ((dirtyFlags & 0x244L) != 0) {
            // View 5 shows only when prices differ and there is no trial, while view 9 below shows
            // whenever prices differ.
            differentPricesWithoutTrial = hasDifferentPrices ? noTrialDuration : false;
            // Without a trial the price view shows the minimum formatted price; with a trial it
            // shows the free_but string.
            priceText = noTrialDuration ? minFormattedPrice : price.getResources().getString(com.talnemex.smartphone.R.string.free_but);
        }
        else {
            priceText = null;
            differentPricesWithoutTrial = false;
        }
        // Net result: the free note is visible only when there is a trial and a single price,
        // since trialWithSinglePrice is already hasTrialDuration and not hasDifferentPrices.
        boolean showFreeButNote = (dirtyFlags & 0x244L) != 0 ? (hasTrialDuration ? trialWithSinglePrice : false) : false;

        if ((dirtyFlags & 0x224L) != 0) {
            // Progress view 1 and content view 2 get opposite values, so only one of them is
            // visible at a time.
            ModelUtils.setVisibility(this.mboundView1, modelLoadingGet);
            ModelUtils.setVisibility(this.mboundView2, notLoading);
        }
        if ((dirtyFlags & 0x244L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, freeButNoteText);
            ModelUtils.setVisibility(this.mboundView10, showFreeButNote);
            TextViewBindingAdapter.setText(this.mboundView3, modelPlanName);
            ModelUtils.setVisibility(this.mboundView5, differentPricesWithoutTrial);
            TextViewBindingAdapter.setText(this.mboundView6, subscriptionPeriodText);
            ModelUtils.setVisibility(this.mboundView6, durationFormattedNotNull);
            ModelUtils.setVisibility(this.mboundView7, durationFormattedNull);
            ModelUtils.setVisibility(this.mboundView9, hasDifferentPrices);
            TextViewBindingAdapter.setText(this.price, priceText);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // The pending state drives both the frame 11 and the progress bar 12 together.
            ModelUtils.setVisibility(this.mboundView11, modelPendingGet);
            ModelUtils.setVisibility(this.mboundView12, modelPendingGet);
        }
        if ((dirtyFlags & 0x20cL) != 0) {
            ModelUtils.setVisibility(this.mboundView13, modelErrorGet);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            ModelUtils.setVisibility(this.mboundView14, modelSubscribedGet);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // The layout manager is set only on a full refresh, not when the model changes, since
            // this mask is 0x200 alone.
            BindingRecyclerViewAdapters.setLayoutManager(this.mboundView15, LayoutManagers.linearWrapContent());
        }
        if ((dirtyFlags & 0x206L) != 0) {
            ModelUtils.setVisibility(this.mboundView15, modelIdleGet);
        }
        if ((dirtyFlags & 0x284L) != 0) {
            // The adapter is set again whenever the model or its list changes: the model is the
            // item handler, each row uses item_payment_method, there is no idle handler, and the
            // last argument is a drawable made from border_color.
            AdapterUtils.setAdapter(this.mboundView15, AdapterUtils.toItemHandlerArg(model),
                    (IdleRecyclerViewScrollListener.IdleHandler) null,
                    ModelUtils.toItemViewArg(Integer.valueOf(com.talnemex.smartphone.R.layout.item_payment_method)),
                    modelMethods,
                    Converters.convertColorToDrawable(getColorFromResource(this.mboundView15,
                    com.talnemex.smartphone.R.color.border_color)));
        }
        if ((dirtyFlags & 0x214L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, conflictMessage);
            ModelUtils.setVisibility(this.mboundView8, conflictsLabelNotNull);
        }
    }

    public static ActivityPaymentMethodsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // These overloads use the default binding component when none is given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPaymentMethodsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityPaymentMethodsBinding) DataBindingUtil.inflate(inflater, com.talnemex.velcom.R.layout.activity_payment_methods, root, attachToRoot, bindingComponent);
    }
    public static ActivityPaymentMethodsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPaymentMethodsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then binds through the tag-checked bind below.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.activity_payment_methods, null, false), bindingComponent);
    }
    public static ActivityPaymentMethodsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPaymentMethodsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag proves the view came from this layout; any other tag, including null,
        // throws with the tag in the message.
        if (!"layout/activity_payment_methods_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPaymentMethodsBinding(bindingComponent, view);
    }
}
