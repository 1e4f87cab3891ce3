/*
 * Holds the views and the movie-details model shared by bindings of the
 * activity_movie_details_stub layout; a concrete subclass supplies setModel and the binding logic.
 * The static inflate and bind methods ask DataBindingUtil or the base class for the binding tied
 * to that layout id and cast it to this type. They use the default component when none is passed.
 */
package com.talnemex.smartphone.databinding;

import android.view.View;

public abstract class ActivityMovieDetailsStubBinding extends android.databinding.ViewDataBinding  {

    // views
    public final android.support.design.widget.CoordinatorLayout detailsContainer;
    public final com.talnemex.widgets.BaseImageView preview;
    public final android.support.v4.widget.NestedScrollView scrollview;
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    protected com.talnemex.v3.view.MovieDetailsView mModel;

    /**
     * localFieldCount comes from the subclass as the number of observable slots it uses. The four
     * views are captured once and kept final.
     */
    protected ActivityMovieDetailsStubBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.support.design.widget.CoordinatorLayout detailsContainer
        , com.talnemex.widgets.BaseImageView preview
        , android.support.v4.widget.NestedScrollView scrollview
        , android.support.v7.widget.Toolbar toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.detailsContainer = detailsContainer;
        this.preview = preview;
        this.scrollview = scrollview;
        this.toolbar = toolbar;
    }
    /**
     * Implemented by subclasses; getModel below returns only the mModel field they maintain.
     */
    public abstract void setModel(com.talnemex.v3.view.MovieDetailsView Model);
    public com.talnemex.v3.view.MovieDetailsView getModel() {
        return mModel;
    }
    public static ActivityMovieDetailsStubBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMovieDetailsStubBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMovieDetailsStubBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMovieDetailsStubBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityMovieDetailsStubBinding>inflate(inflater, com.talnemex.velcom.R.layout.activity_movie_details_stub, root, attachToRoot, bindingComponent);
    }
    public static ActivityMovieDetailsStubBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Passes no parent and false, so the inflated root comes back unattached.
        return android.databinding.DataBindingUtil.<ActivityMovieDetailsStubBinding>inflate(inflater, com.talnemex.velcom.R.layout.activity_movie_details_stub, null, false, bindingComponent);
    }
    public static ActivityMovieDetailsStubBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The base-class lookup builds the binding registered for this layout id. The cast throws
        // if that binding isn't of this type.
        return (ActivityMovieDetailsStubBinding)bind(bindingComponent, view, com.talnemex.velcom.R.layout.activity_movie_details_stub);
    }
}
