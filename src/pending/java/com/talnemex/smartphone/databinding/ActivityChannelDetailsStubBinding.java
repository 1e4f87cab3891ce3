/*
 * Declares the binding contract for the channel details layout: the view fields, the model
 * accessor and the static factories, while a concrete subclass supplies setModel and the rebind
 * logic. The subclass constructor hands in the views already found in the layout, and the
 * factories go through DataBindingUtil using the activity_channel_details_stub layout.
 */
package com.talnemex.smartphone.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.v3.view.ChannelDetailsView;
import com.talnemex.velcom.R;

/**
 * Abstract so that callers depend only on this type while the instance they get back is whichever
 * subclass the framework builds for the layout.
 */
public abstract class ActivityChannelDetailsStubBinding extends android.databinding.ViewDataBinding {

    // variables
    protected ChannelDetailsView mModel;

    public ChannelDetailsView getModel() {
        return mModel;
    }

    /**
     * Left to the subclass, which is expected to store the model in mModel so that getModel
     * returns it.
     */
    public abstract void setModel(@Nullable ChannelDetailsView model);
    // views
    public final com.talnemex.widgets.BaseImageView channelLogo;
    public final android.widget.TextView channelName;
    public final android.widget.TextView description;
    public final android.support.design.widget.CoordinatorLayout detailsContainer;
    public final com.talnemex.widgets.BaseImageView preview;
    public final android.support.v7.widget.Toolbar toolbar;

    /**
     * Receives each view ready-made, so this class does no view lookup of its own.
     */
    protected ActivityChannelDetailsStubBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.talnemex.widgets.BaseImageView channelLogo
        , android.widget.TextView channelName
        , android.widget.TextView description
        , android.support.design.widget.CoordinatorLayout detailsContainer
        , com.talnemex.widgets.BaseImageView preview
        , android.support.v7.widget.Toolbar toolbar
    ) {
        // localFieldCount comes from the subclass and sizes its table of observed objects.
        super(bindingComponent, root, localFieldCount);
        this.channelLogo = channelLogo;
        this.channelName = channelName;
        this.description = description;
        this.detailsContainer = detailsContainer;
        this.preview = preview;
        this.toolbar = toolbar;
    }
    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChannelDetailsStubBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the binding created for this layout is a subclass of this type.
        return (ActivityChannelDetailsStubBinding)DataBindingUtil.inflate(inflater, R.layout.activity_channel_details_stub, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityChannelDetailsStubBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, like the About binding's matching
        // overload.
        return (ActivityChannelDetailsStubBinding)DataBindingUtil.inflate(inflater, R.layout.activity_channel_details_stub, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityChannelDetailsStubBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding's static bind with the layout id, which picks the binding
        // for that layout and the given view.
        return (ActivityChannelDetailsStubBinding)bind(bindingComponent, view, R.layout.activity_channel_details_stub);
    }
}
