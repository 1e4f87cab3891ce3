/*
 * Declares the abstract binding for the serial details stub layout: it holds the four views that
 * have ids and a SeriesDetailsView model field, while subclasses supply setModel and the binding
 * work. The static factories either inflate the layout or bind an existing view, using the default
 * binding component unless one is given.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.ViewDataBinding;

public abstract class ActivitySerialDetailsStubBinding extends ViewDataBinding {
    public final android.support.design.widget.CoordinatorLayout detailsContainer;
    public final com.talnemex.widgets.BaseImageView preview;
    public final android.support.v4.widget.NestedScrollView scrollview;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Protected so a subclass's setModel can store the model; getModel returns it, which is null
     * until set.
     */
    protected com.talnemex.v3.view.SeriesDetailsView mModel;

    /**
     * The subclass passes in the views it found and its count of observable slots, which go to the
     * superclass.
     */
    protected ActivitySerialDetailsStubBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.support.design.widget.CoordinatorLayout detailsContainer, com.talnemex.widgets.BaseImageView preview, android.support.v4.widget.NestedScrollView scrollview, android.support.v7.widget.Toolbar toolbar) {
        super(bindingComponent, root_, localFieldCount);
        this.detailsContainer = detailsContainer;
        this.preview = preview;
        this.scrollview = scrollview;
        this.toolbar = toolbar;
    }
    public abstract void setModel(com.talnemex.v3.view.SeriesDetailsView Model);
    public com.talnemex.v3.view.SeriesDetailsView getModel() {
        return mModel;
    }
    public static ActivitySerialDetailsStubBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySerialDetailsStubBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySerialDetailsStubBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySerialDetailsStubBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout by id and returns the binding it creates for that
        // layout, typed here as this base class.
        return android.databinding.DataBindingUtil.<ActivitySerialDetailsStubBinding>inflate(inflater, com.talnemex.velcom.R.layout.activity_serial_details_stub, root, attachToRoot, bindingComponent);
    }
    public static ActivitySerialDetailsStubBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivitySerialDetailsStubBinding>inflate(inflater, com.talnemex.velcom.R.layout.activity_serial_details_stub, null, false, bindingComponent);
    }
    public static ActivitySerialDetailsStubBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The inherited static bind builds the binding for the view from the layout id, and the
        // result is cast to this type.
        return (ActivitySerialDetailsStubBinding)bind(bindingComponent, view, com.talnemex.velcom.R.layout.activity_serial_details_stub);
    }
}
