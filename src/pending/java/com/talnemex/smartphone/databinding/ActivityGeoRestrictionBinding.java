/*
 * Binds a GeoRestrictionView model to a screen with a title, an optional subtitle and three
 * command buttons. The constructor collects the views, creates one click callback per button and
 * marks everything dirty. After that, setModel and the change handlers set bits in mDirtyFlags.
 * executeBindings then re-reads only the dirty model properties, moves change listeners onto the
 * current observables and writes text and visibility into the views. Clicks go through
 * _internalCallbackOnClick to the matching CommandView on the current model, and every access to
 * mDirtyFlags is made under the binding's own monitor.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.a1.smartphone.R;
import com.talnemex.v3.view.CommandView;
import com.talnemex.v3.view.GeoRestrictionView;

/**
 * Each OnClickListener made in the constructor carries a source id that comes back to
 * _internalCallbackOnClick on this object.
 */
public class ActivityGeoRestrictionBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only center_view, which has no binding expression, is listed, at slot 6; slots 0 to 5 are
     * found by mapBindings through their layout tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.center_view, 6);
    }
    @NonNull
    public final View centerView;
    @NonNull
    public final TextView restrictionSubtitle;
    @NonNull
    public final TextView restrictionTitle;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final AppCompatTextView launchInternationalVersionButton;
    @NonNull
    private final AppCompatTextView reportProblemButton;
    @NonNull
    private final AppCompatTextView signInButton;
    @NonNull
    private final View.OnClickListener reportProblemCallback;
    @NonNull
    private final View.OnClickListener signInCallback;
    @NonNull
    private final View.OnClickListener launchInternationalVersionCallback;
    @Nullable
    private GeoRestrictionView mModel;
    /**
     * Bits: 0x1 reportProblemView.enabled, 0x2 title, 0x4 subtitle, 0x8 signInView, 0x10 model,
     * 0x20 signInView.enabled, 0x40 launch enabled, 0x80 launchInternationalVersionView, 0x100
     * subtitleAvailable, 0x200 reportProblemView, 0x400 full rebind. Each low bit is 1 shifted by
     * that source's local field id. The field starts at -1, and the constructor's invalidateAll
     * replaces that with 0x400.
     */
    private long mDirtyFlags = -1L;

    public ActivityGeoRestrictionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the count of local observable slots, ids 0 to 9, used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 10);
        // Seven views: root at 0, title at 1, subtitle at 2, buttons at 3 to 5, center_view at 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.centerView = ((View) bindings[6]);
        this.rootLayout = ((RelativeLayout) bindings[0]);
        // These tags held the markers mapBindings used to find the views, so they are cleared;
        // setRootTag then stores this binding on the root.
        this.rootLayout.setTag(null);
        this.launchInternationalVersionButton = ((AppCompatTextView) bindings[3]);
        this.launchInternationalVersionButton.setTag(null);
        this.reportProblemButton = ((AppCompatTextView) bindings[4]);
        this.reportProblemButton.setTag(null);
        this.signInButton = ((AppCompatTextView) bindings[5]);
        this.signInButton.setTag(null);
        this.restrictionSubtitle = ((TextView) bindings[2]);
        this.restrictionSubtitle.setTag(null);
        this.restrictionTitle = ((TextView) bindings[1]);
        this.restrictionTitle.setTag(null);
        setRootTag(root);
        // listeners
        this.reportProblemCallback = new OnClickListener(this, 2);
        this.signInCallback = new OnClickListener(this, 3);
        this.launchInternationalVersionCallback = new OnClickListener(this, 1);
        // The first pass therefore attaches click listeners and reads every property even with no
        // model, giving null texts and false visibility flags.
        invalidateAll();
    }

    @NonNull
    public static ActivityGeoRestrictionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGeoRestrictionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @NonNull DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityGeoRestrictionBinding>inflate(inflater, com.talnemex.velcom.R.layout.activity_geo_restriction, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityGeoRestrictionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGeoRestrictionBinding inflate(@NonNull LayoutInflater inflater, @NonNull DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.activity_geo_restriction, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityGeoRestrictionBinding bind(@NonNull View view) {
        // Fails with a RuntimeException unless the view is this layout's root.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGeoRestrictionBinding bind(@NonNull View view, @NonNull DataBindingComponent bindingComponent) {
        // A null tag also fails here, because equals(null) is false; this stops the constructor
        // from casting views of another layout.
        if (!"layout/activity_geo_restriction_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGeoRestrictionBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: 0x400 alone selects every block in executeBindings, since each
            // mask there includes it.
            mDirtyFlags = 1024;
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

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 25, the model, is accepted; any other id returns false, so the caller knows the
        // variable is not part of this layout.
        switch (variableId) {
            case 25:
                setModel((GeoRestrictionView) variable);
                return true;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * localFieldId is the slot given to updateRegistration; returning true makes the base class
     * request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Must agree with the updateRegistration calls: slot 4 model; 3, 7, 9 the
            // CommandViews; 0, 5, 6 their enabled flags; 1, 2, 8 title, subtitle,
            // subtitleAvailable.
            case 0:
                return onChangeModelReportProblemViewEnabled((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeModelTitle((ObservableField<CharSequence>) object, fieldId);
            case 2:
                return onChangeModelSubtitle((ObservableField<CharSequence>) object, fieldId);
            case 3:
                return onChangeModelSignInView((CommandView) object, fieldId);
            case 4:
                return onChangeModel((GeoRestrictionView) object, fieldId);
            case 5:
                return onChangeModelSignInViewEnabled((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeModelLaunchInternationalVersionViewEnabled((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeModelLaunchInternationalVersionView((CommandView) object, fieldId);
            case 8:
                return onChangeModelSubtitleAvailable((ObservableBoolean) object, fieldId);
            case 9:
                return onChangeModelReportProblemView((CommandView) object, fieldId);
        }
        return false;
    }

    /**
     * Every handler reacts only to field id 0 and ORs in its own bit; other ids return false and
     * request no rebind. Here 0x1 later selects only the 0x611 block, which sets the report
     * button's visibility.
     */
    private boolean onChangeModelReportProblemViewEnabled(ObservableBoolean ModelReportProblemViewEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a title change sets 0x2; 0x2 & 0x412 is nonzero while 0x2 & 0x414 is zero, so only
     * restrictionTitle is rewritten.
     */
    private boolean onChangeModelTitle(ObservableField<CharSequence> ModelTitle, int fieldId) {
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

    /**
     * 0x4 selects only the 0x414 block, which rewrites the subtitle text but not its visibility.
     */
    private boolean onChangeModelSubtitle(ObservableField<CharSequence> ModelSubtitle, int fieldId) {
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

    /**
     * 0x8 makes the next pass re-read signInView's enabled flag and re-register on it, in case it
     * was replaced.
     */
    private boolean onChangeModelSignInView(CommandView ModelSignInView, int fieldId) {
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

    /**
     * 0x10 is also the bit setModel sets; every block mask contains it, so all texts and
     * visibilities are refreshed.
     */
    private boolean onChangeModel(GeoRestrictionView Model, int fieldId) {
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
     * 0x20 selects the 0x438 block for the sign-in button's visibility.
     */
    private boolean onChangeModelSignInViewEnabled(ObservableBoolean ModelSignInViewEnabled, int fieldId) {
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

    /**
     * 0x40 falls in the 0x4d0 block, which handles the launch button.
     */
    private boolean onChangeModelLaunchInternationalVersionViewEnabled(ObservableBoolean ModelLaunchInternationalVersionViewEnabled, int fieldId) {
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

    private boolean onChangeModelLaunchInternationalVersionView(CommandView ModelLaunchInternationalVersionView, int fieldId) {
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

    /**
     * 0x100 selects only the 0x510 block, which handles the subtitle's visibility.
     */
    private boolean onChangeModelSubtitleAvailable(ObservableBoolean ModelSubtitleAvailable, int fieldId) {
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

    /**
     * 0x200 falls in the 0x611 block, which handles the report button.
     */
    private boolean onChangeModelReportProblemView(CommandView ModelReportProblemView, int fieldId) {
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

    public void setModel(@Nullable GeoRestrictionView Model) {
        // Moves the slot-4 listener from the old model to the new one, or drops it when Model is
        // null, so later model changes reach onChangeModel.
        updateRegistration(4, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Only 0x10 is set, so the click listeners are not reattached; they read mModel at click
        // time anyway.
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public GeoRestrictionView getModel() {
        return mModel;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so changes that arrive during this pass set
        // fresh bits for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When the model or any link in a chain is null, these defaults leave the views with null
        // text and a false visibility flag.
        android.databinding.ObservableBoolean modelReportProblemViewEnabled = null;
        android.databinding.ObservableBoolean modelSignInViewEnabled = null;
        android.databinding.ObservableBoolean modelLaunchInternationalVersionViewEnabled = null;
        android.databinding.ObservableBoolean modelSubtitleAvailable = null;
        java.lang.CharSequence modelTitleGet = null;
        android.databinding.ObservableField<java.lang.CharSequence> modelTitle = null;
        CommandView modelLaunchInternationalVersionView = null;
        com.talnemex.v3.view.GeoRestrictionView model = mModel;
        boolean modelSubtitleAvailableGet = false;
        com.talnemex.v3.view.CommandView modelSignInView = null;
        boolean modelLaunchInternationalVersionViewEnabledGet = false;
        java.lang.CharSequence modelSubtitleGet = null;
        boolean modelReportProblemViewEnabledGet = false;
        boolean modelSignInViewEnabledGet = false;
        com.talnemex.v3.view.CommandView modelReportProblemView = null;
        android.databinding.ObservableField<java.lang.CharSequence> modelSubtitle = null;

        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x412 is full rebind, model or title. updateRegistration follows whatever
            // ObservableField the model now returns, and a null field drops the old listener.
            if ((dirtyFlags & 0x412L) != 0) {

                    if (model != null) {
                        // read model.title
                        modelTitle = model.getTitle();
                    }
                    updateRegistration(1, modelTitle);


                    if (modelTitle != null) {
                        // read model.title.get()
                        modelTitleGet = modelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x414L) != 0) {

                    if (model != null) {
                        // read model.subtitle
                        modelSubtitle = model.getSubtitle();
                    }
                    updateRegistration(2, modelSubtitle);


                    if (modelSubtitle != null) {
                        // read model.subtitle.get()
                        modelSubtitleGet = modelSubtitle.get();
                    }
            }
            // 0x438 is 0x400 | 0x20 | 0x10 | 0x8. Both the CommandView (slot 3) and its enabled
            // flag (slot 5) are re-registered, so replacing either is noticed.
            if ((dirtyFlags & 0x438L) != 0) {

                    if (model != null) {
                        // read model.signInView
                        modelSignInView = model.getSignInView();
                    }
                    updateRegistration(3, modelSignInView);


                    if (modelSignInView != null) {
                        // read model.signInView.enabled
                        modelSignInViewEnabled = modelSignInView.isEnabled();
                    }
                    updateRegistration(5, modelSignInViewEnabled);


                    if (modelSignInViewEnabled != null) {
                        // read model.signInView.enabled.get()
                        modelSignInViewEnabledGet = modelSignInViewEnabled.get();
                    }
            }
            // 0x4d0 is 0x400 | 0x80 | 0x40 | 0x10: full rebind, model, launch view or its enabled
            // flag.
            if ((dirtyFlags & 0x4d0L) != 0) {

                    if (model != null) {
                        // read model.launchInternationalVersionView
                        modelLaunchInternationalVersionView = model.getLaunchInternationalVersionView();
                    }
                    updateRegistration(7, modelLaunchInternationalVersionView);


                    if (modelLaunchInternationalVersionView != null) {
                        // read model.launchInternationalVersionView.enabled
                        modelLaunchInternationalVersionViewEnabled = modelLaunchInternationalVersionView.isEnabled();
                    }
                    updateRegistration(6, modelLaunchInternationalVersionViewEnabled);


                    if (modelLaunchInternationalVersionViewEnabled != null) {
                        // read model.launchInternationalVersionView.enabled.get()
                        modelLaunchInternationalVersionViewEnabledGet = modelLaunchInternationalVersionViewEnabled.get();
                    }
            }
            if ((dirtyFlags & 0x510L) != 0) {

                    if (model != null) {
                        // read model.subtitleAvailable
                        modelSubtitleAvailable = model.isSubtitleAvailable();
                    }
                    updateRegistration(8, modelSubtitleAvailable);


                    if (modelSubtitleAvailable != null) {
                        // read model.subtitleAvailable.get()
                        modelSubtitleAvailableGet = modelSubtitleAvailable.get();
                    }
            }
            // 0x611 is 0x400 | 0x200 | 0x10 | 0x1: full rebind, model, report view (slot 9) or its
            // enabled flag (slot 0).
            if ((dirtyFlags & 0x611L) != 0) {

                    if (model != null) {
                        // read model.reportProblemView
                        modelReportProblemView = model.getReportProblemView();
                    }
                    updateRegistration(9, modelReportProblemView);


                    if (modelReportProblemView != null) {
                        // read model.reportProblemView.enabled
                        modelReportProblemViewEnabled = modelReportProblemView.isEnabled();
                    }
                    updateRegistration(0, modelReportProblemViewEnabled);


                    if (modelReportProblemViewEnabled != null) {
                        // read model.reportProblemView.enabled.get()
                        modelReportProblemViewEnabledGet = modelReportProblemViewEnabled.get();
                    }
            }
        }
        // Listeners are attached only on a full rebind, which the constructor's invalidateAll
        // causes.
        if ((dirtyFlags & 0x400L) != 0) {

            this.launchInternationalVersionButton.setOnClickListener(this.launchInternationalVersionCallback);
            this.reportProblemButton.setOnClickListener(this.reportProblemCallback);
            this.signInButton.setOnClickListener(this.signInCallback);
        }
        // Each write mask repeats its read mask, so a view is touched only when its value was
        // recomputed in this pass.
        if ((dirtyFlags & 0x4d0L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.launchInternationalVersionButton, modelLaunchInternationalVersionViewEnabledGet);
        }
        if ((dirtyFlags & 0x611L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.reportProblemButton, modelReportProblemViewEnabledGet);
        }
        if ((dirtyFlags & 0x438L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.signInButton, modelSignInViewEnabledGet);
        }
        // Subtitle text and subtitle visibility use separate masks; a change to subtitleAvailable
        // alone leaves the text alone.
        if ((dirtyFlags & 0x414L) != 0) {

            TextViewBindingAdapter.setText(this.restrictionSubtitle, modelSubtitleGet);
        }
        if ((dirtyFlags & 0x510L) != 0) {

            com.talnemex.utils.ModelUtils.setVisibility(this.restrictionSubtitle, modelSubtitleAvailableGet);
        }
        if ((dirtyFlags & 0x412L) != 0) {

            TextViewBindingAdapter.setText(this.restrictionTitle, modelTitleGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.launchInternationalVersionView != null
        boolean modelLaunchInternationalVersionViewJavaLangObjectNull = false;
        // model
        com.talnemex.v3.view.GeoRestrictionView model = mModel;
        // model.launchInternationalVersionView
        com.talnemex.v3.view.CommandView modelLaunchInternationalVersionView = null;
        // model.reportProblemView != null
        boolean modelReportProblemViewJavaLangObjectNull = false;
        // model.reportProblemView
        com.talnemex.v3.view.CommandView modelReportProblemView = null;
        // model.signInView
        com.talnemex.v3.view.CommandView modelSignInView = null;
        // model.signInView != null
        boolean modelSignInViewJavaLangObjectNull = false;



        // Uses the local copy of mModel. A null model or a null CommandView means the click is
        // ignored. The enabled flag is not checked here; it only drives the buttons' visibility in
        // executeBindings.
        switch(sourceId) {
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // model.launchInternationalVersionView
                    modelLaunchInternationalVersionView = model.getLaunchInternationalVersionView();
                    // model.launchInternationalVersionView != null
                    modelLaunchInternationalVersionViewJavaLangObjectNull = (modelLaunchInternationalVersionView) != (null);
                    if (modelLaunchInternationalVersionViewJavaLangObjectNull) {




                        modelLaunchInternationalVersionView.onClick();
                    }
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // model.reportProblemView
                    modelReportProblemView = model.getReportProblemView();
                    // model.reportProblemView != null
                    modelReportProblemViewJavaLangObjectNull = (modelReportProblemView) != (null);
                    if (modelReportProblemViewJavaLangObjectNull) {




                        modelReportProblemView.onClick();
                    }
                }
                break;
            }
            case 3: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    // model.signInView
                    modelSignInView = model.getSignInView();
                    // model.signInView != null
                    modelSignInViewJavaLangObjectNull = (modelSignInView) != (null);
                    if (modelSignInViewJavaLangObjectNull) {




                        modelSignInView.onClick();
                    }
                }
                break;
            }
        }
    }
}
