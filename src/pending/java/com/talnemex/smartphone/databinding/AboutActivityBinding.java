/*
 * Binds the About screen layout to an AboutView model by holding the views found in the inflated
 * layout and pushing the model's label strings and enabled flags into text and visibility. A
 * change notice from any observed object sets one bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits, re-reads only the model paths they cover,
 * re-registers observers on the objects it finds, and updates the matching views. Three click
 * listeners route taps on the user agreement, privacy policy and web version rows back to the
 * model's command objects through _internalCallbackOnClick. Instances come from the static inflate
 * and bind methods, and bind checks the root view's tag first.
 */
package com.talnemex.smartphone.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.talnemex.lib.R;
import com.talnemex.utils.ModelUtils;

/**
 * Implements the click Listener interface so that the shared OnClickListener instances created in
 * the constructor can call back into _internalCallbackOnClick with their source id.
 */
public class AboutActivityBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts, so mapBindings has nothing to resolve for
     * includes.
     */
    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 11 to 14 of the bindings array, for views that need a field but have
     * no bound expression, so their tags are never cleared below.
     */
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(com.talnemex.smartphone.R.id.logo_panel, 12);
        sViewsWithIds.put(R.id.logo, 13);
        sViewsWithIds.put(com.talnemex.smartphone.R.id.separator4, 14);
    }
    // views
    public final android.widget.TextView build;
    public final android.widget.TextView copyright;
    public final android.widget.TextView goToWebVersion;
    public final android.widget.ImageView logo;
    public final android.widget.LinearLayout logoPanel;
    /**
     * The layout's root LinearLayout sits at slot 0 and has no id, so it stays private and is
     * reached only through the tag that mapBindings uses.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView name;
    public final android.widget.TextView privacyPolicy;
    public final android.view.View separator1;
    public final android.view.View separator2;
    public final android.view.View separator3;
    public final android.view.View separator4;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.TextView userAgreement;
    public final android.widget.TextView version;
    // variables
    private com.talnemex.v3.view.AboutView mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback23;
    /**
     * Each listener carries the source id that _internalCallbackOnClick switches on: mCallback22
     * is 1 (userAgreement), mCallback23 is 2 (privacyPolicy) and mCallback24 is 3
     * (goToWebVersion).
     */
    private final android.view.View.OnClickListener mCallback24;
    private final android.view.View.OnClickListener mCallback22;

    /**
     * Precondition: root must be the root of the about_activity layout, because the fixed slot
     * positions cast below assume that layout's view order.
     */
    public AboutActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves 11 observed-object slots, matching the localFieldId cases 0 to 10 in
        // onFieldChange and the first argument of every updateRegistration call.
        super(bindingComponent, root, 11);
        // Walks the view tree once and fills a 15-entry array, with slots 0 to 10 for views found
        // by tag and slots 11 to 14 for the views with ids listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.build = (android.widget.TextView) bindings[3];
        // Clears the locating tag once the view is captured, so the tag no longer marks it as a
        // bound view.
        this.build.setTag(null);
        this.copyright = (android.widget.TextView) bindings[10];
        this.copyright.setTag(null);
        this.goToWebVersion = (android.widget.TextView) bindings[9];
        this.goToWebVersion.setTag(null);
        this.logo = (android.widget.ImageView) bindings[13];
        this.logoPanel = (android.widget.LinearLayout) bindings[12];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name = (android.widget.TextView) bindings[1];
        this.name.setTag(null);
        this.privacyPolicy = (android.widget.TextView) bindings[7];
        this.privacyPolicy.setTag(null);
        this.separator1 = (android.view.View) bindings[4];
        this.separator1.setTag(null);
        this.separator2 = (android.view.View) bindings[6];
        this.separator2.setTag(null);
        this.separator3 = (android.view.View) bindings[8];
        this.separator3.setTag(null);
        this.separator4 = (android.view.View) bindings[14];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[11];
        this.userAgreement = (android.widget.TextView) bindings[5];
        this.userAgreement.setTag(null);
        this.version = (android.widget.TextView) bindings[2];
        this.version.setTag(null);
        // Stores this binding on the root view, so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback23 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback24 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback22 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Runs last so that the listener fields are already assigned when the first rebind sets
        // them on the views.
        invalidateAll();
    }

    /**
     * Marks only flag 11 dirty, which is the bit meaning "rebind everything" in the flag mapping
     * below.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: every group mask in executeBindings contains 0x800, so
                // this one bit already forces every group to be re-read and also sets the click
                // listeners.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * Reports true when any dirty bit is set; the lock matches the writers that OR bits in from
     * change callbacks.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter used by the binding framework; returns false for any id this layout does not
     * declare, leaving the binding untouched.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch (variableId) {
                // The one variable id this binding knows, routed to setModel with an unchecked
                // cast that throws ClassCastException for a non-AboutView value.
                case 25 :
                    setModel((com.talnemex.v3.view.AboutView) variable);
                    break;
                default:
                    variableSet = false;
            }
        return variableSet;
    }

    /**
     * Accepts null: executeBindings then sees a null model, clears the texts, and passes false to
     * every visibility call.
     */
    public void setModel(com.talnemex.v3.view.AboutView Model) {
        // Moves slot 5's observer from the old model to the new one, so property changes on the
        // previous model stop reaching this binding.
        updateRegistration(5, Model);
        this.mModel = Model;
        synchronized(this) {
            // Sets flag 5 (model), and because every group mask includes 0x20, replacing the model
            // re-reads all six groups on the next pass.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding itself that its model variable changed, using the same
        // id that setVariable accepts.
        notifyPropertyChanged(25);
        // Schedules executeBindings rather than running it here, so several setter calls can share
        // one pass.
        super.requestRebind();
    }
    public com.talnemex.v3.view.AboutView getModel() {
        return mModel;
    }

    /**
     * Called when an object registered under localFieldId reports a change; returns true only when
     * that change set a dirty bit, which lets the framework decide whether to request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers here match the first argument passed to updateRegistration for each
        // model path in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeModelPrivacyPolicyView((com.talnemex.v3.view.CommandView) object, fieldId);
            case 1 :
                return onChangeModelGoToWebVersionViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelGoToWebVersionView((com.talnemex.v3.view.CommandView) object, fieldId);
            case 3 :
                return onChangeModelAppBuildLabel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelPrivacyPolicyViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModel((com.talnemex.v3.view.AboutView) object, fieldId);
            case 6 :
                return onChangeModelUserAgreementViewEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeModelAppVersionLabel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelCopyrightLabel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelUserAgreementView((com.talnemex.v3.view.CommandView) object, fieldId);
            case 10 :
                return onChangeModelAppNameLabel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange helper follows the same pattern: it marks its own flag bit from the mapping
     * below, and only for field id 0.
     */
    private boolean onChangeModelPrivacyPolicyView(com.talnemex.v3.view.CommandView ModelPrivacyPolicyView, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the data binding "all properties" id; an ObservableField or
            // ObservableBoolean reports it when its value is set.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        // Any other property id is ignored, because the binding reads no individual properties of
        // these objects.
        return false;
    }
    private boolean onChangeModelGoToWebVersionViewEnabled(android.databinding.ObservableBoolean ModelGoToWebVersionViewEnabled, int fieldId) {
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
    private boolean onChangeModelGoToWebVersionView(com.talnemex.v3.view.CommandView ModelGoToWebVersionView, int fieldId) {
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
    private boolean onChangeModelAppBuildLabel(android.databinding.ObservableField<java.lang.String> ModelAppBuildLabel, int fieldId) {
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
    private boolean onChangeModelPrivacyPolicyViewEnabled(android.databinding.ObservableBoolean ModelPrivacyPolicyViewEnabled, int fieldId) {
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
    /**
     * The model's own whole-object notice sets the same bit as setModel, so all groups are re-read
     * even though the model reference is unchanged.
     */
    private boolean onChangeModel(com.talnemex.v3.view.AboutView Model, int fieldId) {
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
    private boolean onChangeModelUserAgreementViewEnabled(android.databinding.ObservableBoolean ModelUserAgreementViewEnabled, int fieldId) {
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
    private boolean onChangeModelAppVersionLabel(android.databinding.ObservableField<java.lang.String> ModelAppVersionLabel, int fieldId) {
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
    private boolean onChangeModelCopyrightLabel(android.databinding.ObservableField<java.lang.String> ModelCopyrightLabel, int fieldId) {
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
    private boolean onChangeModelUserAgreementView(com.talnemex.v3.view.CommandView ModelUserAgreementView, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelAppNameLabel(android.databinding.ObservableField<java.lang.String> ModelAppNameLabel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the rebind pass and recomputes only the groups whose dirty bits are set; each group
     * reads its model path with null checks, so a missing link yields null text or false
     * visibility instead of throwing.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a change that arrives while views are
        // being updated sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talnemex.v3.view.CommandView modelPrivacyPolicyView = null;
        com.talnemex.v3.view.CommandView modelGoToWebVersionView = null;
        boolean modelGoToWebVersionViewIsEnabledBoolean = false;
        java.lang.String modelAppBuildLabelGet = null;
        // Reads the field once, so the whole pass works on one model even if setModel runs
        // meanwhile.
        com.talnemex.v3.view.AboutView model = mModel;
        android.databinding.ObservableField<java.lang.String> modelAppBuildLabel = null;
        boolean modelPrivacyPolicyViewEnabledIsEnabledBoolean = false;
        android.databinding.ObservableBoolean modelPrivacyPolicyViewEnabled = null;
        boolean modelPrivacyPolicyViewEnabledIsEnabled = false;
        java.lang.String modelAppVersionLabelGet = null;
        android.databinding.ObservableField<java.lang.String> modelCopyrightLabel = null;
        java.lang.String modelCopyrightLabelGet = null;
        com.talnemex.v3.view.CommandView modelUserAgreementView = null;
        boolean modelUserAgreementViewEnabledBoolean = false;
        android.databinding.ObservableBoolean modelGoToWebVersionViewEnabled = null;
        android.databinding.ObservableBoolean modelUserAgreementViewEnabled = null;
        java.lang.String modelAppNameLabelGet = null;
        android.databinding.ObservableField<java.lang.String> modelAppVersionLabel = null;
        boolean modelUserAgreementViewEnabledIsEnabled = false;
        android.databinding.ObservableField<java.lang.String> modelAppNameLabel = null;
        boolean modelGoToWebVersionViewEnabledIsEnabled = false;

        // 0xfff covers flags 0 to 11, the bits that any group below tests; when it is zero the
        // group reads are skipped.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Privacy policy group, flags 0, 4, 5 and 11; if only its enabled flag fires, dirty is
            // 0x10, and since 0x10 & 0x831 is nonzero this block runs while every other mask gives
            // zero and those blocks are skipped.
            if (((dirtyFlags & 0x831L) != 0)) {

                    if (model != null) {
                        // read model.privacyPolicyView
                        modelPrivacyPolicyView = model.getPrivacyPolicyView();
                    }
                    // Re-registering on every pass lets the binding follow a replaced command
                    // object; passing null drops the observer held in slot 0.
                    updateRegistration(0, modelPrivacyPolicyView);


                    if (modelPrivacyPolicyView != null) {
                        // read model.privacyPolicyView.isEnabled
                        modelPrivacyPolicyViewEnabled = modelPrivacyPolicyView.isEnabled();
                    }
                    // Slot 4 observes the enabled ObservableBoolean itself, so toggling it sets
                    // flag 0x10 without the parent command object having to notify.
                    updateRegistration(4, modelPrivacyPolicyViewEnabled);


                    if (modelPrivacyPolicyViewEnabled != null) {
                        // read model.privacyPolicyView.isEnabled.get()
                        modelPrivacyPolicyViewEnabledIsEnabled = modelPrivacyPolicyViewEnabled.get();
                    }
                    // Stays false when the model, the command or its enabled flag is null, which
                    // hides the row.
                    modelPrivacyPolicyViewEnabledIsEnabledBoolean = modelPrivacyPolicyViewEnabledIsEnabled;
            }
            // Web version group, flags 1, 2, 5 and 11 (0x2, 0x4, 0x20, 0x800), using slots 2 and 1
            // in the same pattern as the privacy group.
            if (((dirtyFlags & 0x826L) != 0)) {

                    if (model != null) {
                        // read model.goToWebVersionView
                        modelGoToWebVersionView = model.getGoToWebVersionView();
                    }
                    updateRegistration(2, modelGoToWebVersionView);


                    if (modelGoToWebVersionView != null) {
                        // read model.goToWebVersionView.isEnabled
                        modelGoToWebVersionViewEnabled = modelGoToWebVersionView.isEnabled();
                    }
                    updateRegistration(1, modelGoToWebVersionViewEnabled);


                    if (modelGoToWebVersionViewEnabled != null) {
                        // read model.goToWebVersionView.isEnabled.get()
                        modelGoToWebVersionViewEnabledIsEnabled = modelGoToWebVersionViewEnabled.get();
                    }
                    modelGoToWebVersionViewIsEnabledBoolean = modelGoToWebVersionViewEnabledIsEnabled;
            }
            // Build label group, flags 3, 5 and 11; the string is left null when the model or the
            // field is null.
            if (((dirtyFlags & 0x828L) != 0)) {

                    if (model != null) {
                        // read model.appBuildLabel
                        modelAppBuildLabel = model.getAppBuildLabel();
                    }
                    // Slot 3 observes the ObservableField, so calling set on it later reaches
                    // onChangeModelAppBuildLabel and sets 0x8.
                    updateRegistration(3, modelAppBuildLabel);


                    if (modelAppBuildLabel != null) {
                        // read model.appBuildLabel.get()
                        modelAppBuildLabelGet = modelAppBuildLabel.get();
                    }
            }
            // Version label group: 0x8a0 is flags 5, 7 and 11.
            if (((dirtyFlags & 0x8a0L) != 0)) {

                    if (model != null) {
                        // read model.appVersionLabel
                        modelAppVersionLabel = model.getAppVersionLabel();
                    }
                    updateRegistration(7, modelAppVersionLabel);


                    if (modelAppVersionLabel != null) {
                        // read model.appVersionLabel.get()
                        modelAppVersionLabelGet = modelAppVersionLabel.get();
                    }
            }
            if (((dirtyFlags & 0x920L) != 0)) {

                    if (model != null) {
                        // read model.copyrightLabel
                        modelCopyrightLabel = model.getCopyrightLabel();
                    }
                    updateRegistration(8, modelCopyrightLabel);


                    if (modelCopyrightLabel != null) {
                        // read model.copyrightLabel.get()
                        modelCopyrightLabelGet = modelCopyrightLabel.get();
                    }
            }
            // User agreement group: 0xa60 is flags 5, 6, 9 and 11, with slot 9 for the command
            // object and slot 6 for its enabled flag.
            if (((dirtyFlags & 0xa60L) != 0)) {

                    if (model != null) {
                        // read model.userAgreementView
                        modelUserAgreementView = model.getUserAgreementView();
                    }
                    updateRegistration(9, modelUserAgreementView);


                    if (modelUserAgreementView != null) {
                        // read model.userAgreementView.isEnabled
                        modelUserAgreementViewEnabled = modelUserAgreementView.isEnabled();
                    }
                    updateRegistration(6, modelUserAgreementViewEnabled);


                    if (modelUserAgreementViewEnabled != null) {
                        // read model.userAgreementView.isEnabled.get()
                        modelUserAgreementViewEnabledIsEnabled = modelUserAgreementViewEnabled.get();
                    }
                    modelUserAgreementViewEnabledBoolean = modelUserAgreementViewEnabledIsEnabled;
            }
            // App name label group: 0xc20 is flags 5, 10 and 11.
            if (((dirtyFlags & 0xc20L) != 0)) {

                    if (model != null) {
                        // read model.appNameLabel
                        modelAppNameLabel = model.getAppNameLabel();
                    }
                    updateRegistration(10, modelAppNameLabel);


                    if (modelAppNameLabel != null) {
                        // read model.appNameLabel.get()
                        modelAppNameLabelGet = modelAppNameLabel.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x828L) != 0) {

            // Each view write is gated by the same mask as the group that computed its value, so a
            // group's null or false defaults never overwrite views whose group was skipped.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.build, modelAppBuildLabelGet);
        }
        if ((dirtyFlags & 0x920L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.copyright, modelCopyrightLabelGet);
        }
        // Listeners are set only on a full invalidation, because their targets are the fixed
        // callback objects, not model values; clicks read the model again when they happen.
        if ((dirtyFlags & 0x800L) != 0) {

            this.goToWebVersion.setOnClickListener(mCallback24);
            this.privacyPolicy.setOnClickListener(mCallback23);
            this.userAgreement.setOnClickListener(mCallback22);
        }
        if ((dirtyFlags & 0x826L) != 0) {

            // The enabled flag drives both the row and the separator beside it, so they show and
            // hide together.
            ModelUtils.setVisibility(this.goToWebVersion, modelGoToWebVersionViewIsEnabledBoolean);
            ModelUtils.setVisibility(this.separator3, modelGoToWebVersionViewIsEnabledBoolean);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelAppNameLabelGet);
        }
        if ((dirtyFlags & 0x831L) != 0) {

            // Same pairing for the privacy policy row and separator2.
            ModelUtils.setVisibility(this.privacyPolicy, modelPrivacyPolicyViewEnabledIsEnabledBoolean);
            ModelUtils.setVisibility(this.separator2, modelPrivacyPolicyViewEnabledIsEnabledBoolean);
        }
        if ((dirtyFlags & 0xa60L) != 0) {

            // Same pairing for the user agreement row and separator1.
            ModelUtils.setVisibility(this.separator1, modelUserAgreementViewEnabledBoolean);
            ModelUtils.setVisibility(this.userAgreement, modelUserAgreementViewEnabledBoolean);
        }
        if ((dirtyFlags & 0x8a0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.version, modelAppVersionLabelGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.userAgreementView
        com.talnemex.v3.view.CommandView modelUserAgreementView = null;
        // model.userAgreementView != null
        boolean modelUserAgreementViewJavaLangObjectNull = false;
        // model.privacyPolicyView
        com.talnemex.v3.view.CommandView modelPrivacyPolicyView = null;
        // model.privacyPolicyView != null
        boolean modelPrivacyPolicyViewJavaLangObjectNull = false;
        // model.goToWebVersionView
        com.talnemex.v3.view.CommandView modelGoToWebVersionView = null;
        // model.goToWebVersionView != null
        boolean modelGoToWebVersionViewJavaLangObjectNull = false;



        // sourceId is the id given to each shared OnClickListener in the constructor; an unknown
        // id does nothing.
        switch(sourceId) {
            // Id 1 is the user agreement row, wired through mCallback22.
            case 1: {
                // model
                com.talnemex.v3.view.AboutView model = mModel;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // A click with no model, or with a model whose command is null, is dropped
                // silently.
                if (modelJavaLangObjectNull) {
                    // read model.userAgreementView
                    modelUserAgreementView = model.getUserAgreementView();

                    // model.userAgreementView != null
                    modelUserAgreementViewJavaLangObjectNull = (modelUserAgreementView) != (null);
                    if (modelUserAgreementViewJavaLangObjectNull) {




                        // The command object handles the tap; the binding passes on no click
                        // argument.
                        modelUserAgreementView.onClick();
                    }
                }
                break;
            }
            // Id 2 is the privacy policy row, wired through mCallback23, with the same null
            // guards.
            case 2: {
                // model
                com.talnemex.v3.view.AboutView model = mModel;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    // read model.privacyPolicyView
                    modelPrivacyPolicyView = model.getPrivacyPolicyView();

                    // model.privacyPolicyView != null
                    modelPrivacyPolicyViewJavaLangObjectNull = (modelPrivacyPolicyView) != (null);
                    if (modelPrivacyPolicyViewJavaLangObjectNull) {




                        modelPrivacyPolicyView.onClick();
                    }
                }
                break;
            }
            // Id 3 is the web version row, wired through mCallback24, with the same null guards.
            case 3: {
                // model
                com.talnemex.v3.view.AboutView model = mModel;
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    // read model.goToWebVersionView
                    modelGoToWebVersionView = model.getGoToWebVersionView();

                    // model.goToWebVersionView != null
                    modelGoToWebVersionViewJavaLangObjectNull = (modelGoToWebVersionView) != (null);
                    if (modelGoToWebVersionViewJavaLangObjectNull) {




                        modelGoToWebVersionView.onClick();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.privacyPolicyView
        flag 1 (0x2L): model.goToWebVersionView.isEnabled
        flag 2 (0x4L): model.goToWebVersionView
        flag 3 (0x8L): model.appBuildLabel
        flag 4 (0x10L): model.privacyPolicyView.isEnabled
        flag 5 (0x20L): model
        flag 6 (0x40L): model.userAgreementView.isEnabled
        flag 7 (0x80L): model.appVersionLabel
        flag 8 (0x100L): model.copyrightLabel
        flag 9 (0x200L): model.userAgreementView
        flag 10 (0x400L): model.appNameLabel
        flag 11 (0x800L): null
    flag mapping end*/
    /**
     * Inflates the view and sets the binding, using the default DataBindingComponent.
     *
     * @param inflater The LayoutInflater that is inflating the view.
     * @param root The parent of the inflated view, may be null.
     * @param attachToRoot Whether the inflated view should be attached to root.
     * @return A new instance of AboutActivityBinding for the inflated root view
     */
    @NonNull
    public static AboutActivityBinding inflate(@NonNull
            android.view.LayoutInflater inflater, 
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null when none was
        // set.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the view for the root of the layout and sets the binding.
     *
     * @param inflater The LayoutInflater that is inflating the view.
     * @param root The parent of the inflated view, may be null.
     * @param attachToRoot Whether the inflated view should be attached to root.
     * @param bindingComponent the DataBindingComponent to use with this binding
     * @return A new instance of AboutActivityBinding for the inflated root view
     */
    @NonNull
    public static AboutActivityBinding inflate(@NonNull
            android.view.LayoutInflater inflater, 
            @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
            // DataBindingUtil inflates the layout and creates the binding, attaching the views to
            // root only when attachToRoot is true.
            return android.databinding.DataBindingUtil.<AboutActivityBinding>inflate(inflater, com.talnemex.velcom.R.layout.about_activity,
                root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates the view and sets the binding.
     *
     * @param inflater The LayoutInflater that is inflating the view.
     * @return A new instance of AboutActivityBinding for the inflated root view
     */
    @NonNull
    public static AboutActivityBinding inflate(@NonNull
            android.view.LayoutInflater inflater) {
        // Same as the two-argument overload below, with the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the view and sets the binding.
     *
     * @param inflater The LayoutInflater that is inflating the view.
     * @param bindingComponent the DataBindingComponent to use with this binding
     * @return A new instance of AboutActivityBinding for the inflated root view
     */
    @NonNull
    public static AboutActivityBinding inflate(@NonNull
            android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the root view carries no layout
        // parameters from a parent until the caller adds it somewhere.
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.about_activity, null, false), bindingComponent);
    }


    /**
     * Binds the <code>AboutActivityBinding</code> to the
     * {@link View} that is previously inflated with the layout
     * <code>layout/about_activity_0</code>.
     *
     * @param view Previously inflated view.
     * @return A new instance of AboutActivityBinding for the provided View.
     */
    @NonNull
    public static AboutActivityBinding bind(@NonNull
            View view) {
        // Same as the two-argument bind below, with the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds the <code>AboutActivityBinding</code> to the
     * {@link View} that is previously inflated with the layout
     * <code>layout/about_activity_0</code>.
     *
     * @param view Previously inflated view.
     * @param bindingComponent The DataBindingComponent to use with binding.
     * @return A new instance of AboutActivityBinding for the provided View.
     */
    @NonNull
    public static AboutActivityBinding bind(@NonNull
            View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag names the layout it was built from; any other view fails here before the
        // constructor can cast the wrong views.
        if (!"layout/about_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Binds directly with no cache lookup, so a second call on the same view creates another
        // binding.
        return new AboutActivityBinding(bindingComponent, view);
    }
}
