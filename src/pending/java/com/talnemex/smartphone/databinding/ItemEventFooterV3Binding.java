/*
 * Fills an event-details footer: a description, a certification tag and rows for production year,
 * countries, cast and genres, all read from the EventDetailsItemView held in an ObservableField on
 * an EventDetailsView model. Three listener slots watch the chain from model to details field to
 * details item. Replacing the model, swapping the item in the field, or a notification on the item
 * each sets its own dirty bit. executeBindings copies and clears the bits, re-registers the chain
 * from the current model, derives texts, singular or plural labels and show-or-hide flags, and
 * writes every view when any of the four low bits is set.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

import com.talnemex.lib.R;

public class ItemEventFooterV3Binding extends android.databinding.ViewDataBinding  {

    /**
     * Both stay null, so mapBindings receives no included layouts and no views looked up by id.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final android.widget.TextView description;
    private final android.widget.LinearLayout mboundView0;
    /**
     * Views 5 and 10 take singular-or-plural label strings; 3, 6, 8, 11 and 12 take values; the
     * TableRows 2, 4, 7 and 9 only have their visibility set.
     */
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.TextView mboundView12;
    private final android.widget.TableRow mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TableRow mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TableRow mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TableRow mboundView9;
    // variables
    private com.talnemex.v3.view.EventDetailsView mModel;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemEventFooterV3Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 reserves listener slots 0, 1 and 2 for the model, the details item and the details
        // ObservableField, matching the slot ids that onFieldChange dispatches on.
        super(bindingComponent, root, 3);
        // 13 bound views. bindings[1] is the description and bindings[0] the root; every other
        // view sits at the index its field name carries.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.description = (android.widget.TextView) bindings[1];
        this.description.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.widget.TableRow) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TableRow) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TableRow) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TableRow) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending bits are replaced by 0x8. The bits are 0x1
                // for the model, 0x2 for the current details item, 0x4 for the details field and
                // 0x8 for a full rebind. The field starts at -1L with all bits set until this
                // call.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 25 is accepted and routed to setModel; any other id returns false. A value of
        // another type throws ClassCastException.
        if (25 == variableId) {
            setModel((com.talnemex.v3.view.EventDetailsView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.talnemex.v3.view.EventDetailsView Model) {
        // Only slot 0 moves here. Slots 1 and 2 are moved to the new model's details field and
        // item on the next executeBindings.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public com.talnemex.v3.view.EventDetailsView getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot ids match the updateRegistration calls: 0 in setModel, and 2 and 1 in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.talnemex.v3.view.EventDetailsView) object, fieldId);
            case 1 :
                return onChangeModelDetailsGet((com.talnemex.v3.view.items.EventDetailsItemView) object, fieldId);
            case 2 :
                // The cast is unchecked. It holds because slot 2 is only ever registered with the
                // value of model.getDetails().
                return onChangeModelDetails((android.databinding.ObservableField<com.talnemex.v3.view.items.EventDetailsItemView>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.talnemex.v3.view.EventDetailsView Model, int fieldId) {
        // In this handler and the two below, only field id 0 sets the handler's bit. Any other
        // field id returns false and leaves the views unchanged.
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
    private boolean onChangeModelDetailsGet(com.talnemex.v3.view.items.EventDetailsItemView ModelDetailsGet, int fieldId) {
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
    private boolean onChangeModelDetails(android.databinding.ObservableField<com.talnemex.v3.view.items.EventDetailsItemView> ModelDetails, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a notification that arrives while views are
        // being written sets fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The defaults matter: a missing model, field or item leaves every text null, every count
        // and the year at 0, and every show flag false.
        java.lang.String modelDetailsGetDescription = null;
        com.talnemex.v3.view.EventDetailsView model = mModel;
        com.talnemex.v3.view.items.EventDetailsItemView modelDetails = null;
        java.lang.String modelDetailsGetGenres = null;
        android.databinding.ObservableField<com.talnemex.v3.view.items.EventDetailsItemView> modelDetailsObservable = null;
        java.lang.String modelDetailsGetProductionCountries = null;
        int modelDetailsGetGenresCount = 0;
        java.lang.String flagsResourcesString = null;
        java.lang.String flagsResourcesStringGenre = null;
        java.lang.String modelDetailsGetCastMembers = null;
        java.lang.String modelDetailsGetCertificationTag = null;
        int modelDetailsGetProductionCountriesCount = 0;
        int modelDetailsGetProductionYear = 0;
        boolean textUtilsIsEmptyModelDetailsGetProductionCountries = false;
        boolean textUtilsIsEmptyModelDetailsGetCastMembers = false;
        boolean textUtilsIsEmptyModelDetailsGetGenres = false;
        boolean textUtilsIsEmptyModelDetailsGetDescription = false;
        boolean textUtilsIsEmptyModelDetailsGetCertificationTag = false;
        boolean modelDetailsGetProductionCountriesCountInt1 = false;
        boolean modelDetailsGetGenresCountInt1 = false;
        boolean modelDetailsGetProductionYearInt0 = false;
        boolean textUtilsIsEmptyModelDetailsGetProductionCountriesBooleanNot = false;
        boolean textUtilsIsEmptyModelDetailsGetCastMembersBooleanNot = false;
        boolean textUtilsIsEmptyModelDetailsGetGenresBooleanNot = false;
        boolean textUtilsIsEmptyModelDetailsGetDescriptionBooleanNot = false;
        boolean textUtilsIsEmptyModelDetailsGetCertificationTagBooleanNot = false;
        java.lang.String flagsUtilLocaleGetDefaultModelDetailsGetProductionYear = null;

        // All four low bits lead to the same full recomputation. There is no narrower mask, so a
        // notification from the item alone still redoes all fourteen view writes below.
        if ((dirtyFlags & 0xfL) != 0) {


                // A null model leaves the field null, and everything after it falls to the
                // defaults.
                if (model != null) {
                    // read model.details
                    modelDetailsObservable = model.getDetails();
                }
                // Registering each pass, even with null, keeps slot 2 on whatever field the
                // current model holds. Setting a new item into that field then reaches
                // onChangeModelDetails and sets bit 0x4.
                updateRegistration(2, modelDetailsObservable);


                // get() is called only when the field exists; a field holding null leaves
                // modelDetails null.
                if (modelDetailsObservable != null) {
                    // read model.details.get()
                    modelDetails = modelDetailsObservable.get();
                }
                // Slot 1 follows the item currently in the field, so a change notification on that
                // item sets bit 0x2 and triggers a rebind.
                updateRegistration(1, modelDetails);


                // All eight values are read only from a non-null item. The comparisons that follow
                // pick the labels: a genresCount of 3 makes genresCount > 1 true and selects
                // R.string.genres, while a count of 1 or 0 selects R.string.genre. Countries work
                // the same way with R.string.countries and R.string.country.
                if (modelDetails != null) {
                    // read model.details.get().productionCountriesCount
                    modelDetailsGetProductionCountriesCount = modelDetails.getProductionCountriesCount();
                    // read model.details.get().productionCountries
                    modelDetailsGetProductionCountries = modelDetails.getProductionCountries();
                    // read model.details.get().castMembers
                    modelDetailsGetCastMembers = modelDetails.getCastMembers();
                    // read model.details.get().productionYear
                    modelDetailsGetProductionYear = modelDetails.getProductionYear();
                    // read model.details.get().genresCount
                    modelDetailsGetGenresCount = modelDetails.getGenresCount();
                    // read model.details.get().genres
                    modelDetailsGetGenres = modelDetails.getGenres();
                    // read model.details.get().description
                    modelDetailsGetDescription = modelDetails.getDescription();
                    // read model.details.get().certificationTag
                    modelDetailsGetCertificationTag = modelDetails.getCertificationTag();
                }


                // read model.details.get().productionCountriesCount > 1
                modelDetailsGetProductionCountriesCountInt1 = (modelDetailsGetProductionCountriesCount) > (1);
                // read TextUtils.isEmpty(model.details.get().productionCountries)
                textUtilsIsEmptyModelDetailsGetProductionCountries = android.text.TextUtils.isEmpty(modelDetailsGetProductionCountries);
                // read TextUtils.isEmpty(model.details.get().castMembers)
                textUtilsIsEmptyModelDetailsGetCastMembers = android.text.TextUtils.isEmpty(modelDetailsGetCastMembers);
                // read model.details.get().productionYear != 0
                modelDetailsGetProductionYearInt0 = (modelDetailsGetProductionYear) != (0);
                // read String.format(Locale.getDefault(), "%d", model.details.get().productionYear)
                flagsUtilLocaleGetDefaultModelDetailsGetProductionYear = java.lang.String.format(java.util.Locale.getDefault(), "%d", new java.lang.Object[] {modelDetailsGetProductionYear});
                // read model.details.get().genresCount > 1
                modelDetailsGetGenresCountInt1 = (modelDetailsGetGenresCount) > (1);
                // read TextUtils.isEmpty(model.details.get().genres)
                textUtilsIsEmptyModelDetailsGetGenres = android.text.TextUtils.isEmpty(modelDetailsGetGenres);
                // read TextUtils.isEmpty(model.details.get().description)
                textUtilsIsEmptyModelDetailsGetDescription = android.text.TextUtils.isEmpty(modelDetailsGetDescription);
                // read TextUtils.isEmpty(model.details.get().certificationTag)
                textUtilsIsEmptyModelDetailsGetCertificationTag = android.text.TextUtils.isEmpty(modelDetailsGetCertificationTag);
            // Records in the local copy which country label was chosen: 0x80 for a count above 1,
            // 0x40 otherwise. These bits lie above the 0xf mask and are not written back to
            // mDirtyFlags.
            if((dirtyFlags & 0xfL) != 0) {
                if(modelDetailsGetProductionCountriesCountInt1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Likewise records the genre label choice: 0x20 for a count above 1, 0x10 otherwise.
            if((dirtyFlags & 0xfL) != 0) {
                if(modelDetailsGetGenresCountInt1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read model.details.get().productionCountriesCount > 1 ?
                flagsResourcesString = modelDetailsGetProductionCountriesCountInt1 ? mboundView5.getResources().getString(R.string.countries) : mboundView5.getResources().getString(R.string.country);
                // read !TextUtils.isEmpty(model.details.get().productionCountries)
                textUtilsIsEmptyModelDetailsGetProductionCountriesBooleanNot = !textUtilsIsEmptyModelDetailsGetProductionCountries;
                // read !TextUtils.isEmpty(model.details.get().castMembers)
                textUtilsIsEmptyModelDetailsGetCastMembersBooleanNot = !textUtilsIsEmptyModelDetailsGetCastMembers;
                // read model.details.get().genresCount > 1 ?
                flagsResourcesStringGenre = modelDetailsGetGenresCountInt1 ? mboundView10.getResources().getString(R.string.genres) : mboundView10.getResources().getString(R.string.genre);
                // read !TextUtils.isEmpty(model.details.get().genres)
                textUtilsIsEmptyModelDetailsGetGenresBooleanNot = !textUtilsIsEmptyModelDetailsGetGenres;
                // read !TextUtils.isEmpty(model.details.get().certificationTag)
                textUtilsIsEmptyModelDetailsGetCertificationTagBooleanNot = !textUtilsIsEmptyModelDetailsGetCertificationTag;
                // read !TextUtils.isEmpty(model.details.get().description)
                textUtilsIsEmptyModelDetailsGetDescriptionBooleanNot = !textUtilsIsEmptyModelDetailsGetDescription;
        }
        // Uses the same 0xf test as the computation, so when anything ran, every view is written.
        // With null details every text becomes null, both labels are singular and every toggled
        // view is hidden.
        if ((dirtyFlags & 0xfL) != 0) {

            // The description text is set even when empty. setVisibility then shows the view only
            // when the text is neither null nor zero length.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.description, modelDetailsGetDescription);
            com.talnemex.utils.ModelUtils.setVisibility(this.description, textUtilsIsEmptyModelDetailsGetDescriptionBooleanNot);
            // Label strings come from com.talnemex.lib.R through the view's own Resources, so they
            // follow that view's configuration.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, flagsResourcesStringGenre);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, modelDetailsGetGenres);
            // The certification view gets both its text and its visibility; it is shown only for a
            // non-empty tag.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, modelDetailsGetCertificationTag);
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView12, textUtilsIsEmptyModelDetailsGetCertificationTagBooleanNot);
            // The year row is shown only when productionYear != 0. A year of 0 hides the row,
            // while mboundView3 below still receives the text "0".
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView2, modelDetailsGetProductionYearInt0);
            // "%d" with Locale.getDefault() formats the year using the default locale's digits,
            // with no grouping separator because no ',' flag is given.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, flagsUtilLocaleGetDefaultModelDetailsGetProductionYear);
            // The countries row follows the countries string, not productionCountriesCount. A
            // count above 1 with an empty string still hides the row; the count only picks the
            // label.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView4, textUtilsIsEmptyModelDetailsGetProductionCountriesBooleanNot);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, flagsResourcesString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelDetailsGetProductionCountries);
            // The cast row is shown only for a non-empty castMembers string; the value goes to
            // mboundView8 either way.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView7, textUtilsIsEmptyModelDetailsGetCastMembersBooleanNot);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, modelDetailsGetCastMembers);
            // The genres row follows the genres string. Its label (10) and value (11) were written
            // above regardless of visibility.
            com.talnemex.utils.ModelUtils.setVisibility(this.mboundView9, textUtilsIsEmptyModelDetailsGetGenresBooleanNot);
        }
    }
    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static ItemEventFooterV3Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventFooterV3Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The layout id is qualified with com.talnemex.velcom.R because the imported R in this file
        // is com.talnemex.lib.R, which supplies the label strings.
        return (ItemEventFooterV3Binding)android.databinding.DataBindingUtil.<ItemEventFooterV3Binding>inflate(inflater, com.talnemex.velcom.R.layout.item_event_footer_v3, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, then runs the result through bind and its tag
     * check.
     */
    public static ItemEventFooterV3Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventFooterV3Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.talnemex.velcom.R.layout.item_event_footer_v3, null, false), bindingComponent);
    }
    public static ItemEventFooterV3Binding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemEventFooterV3Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view throws RuntimeException before a
        // binding is created.
        if (!"layout/item_event_footer_v3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemEventFooterV3Binding(bindingComponent, view);
    }
}
