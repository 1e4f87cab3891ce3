/*
 * Shows channel details inside a fragment. newInstance packs the channel into the arguments,
 * onCreate reports it to analytics, and the presenter is built from that same argument and bound
 * to a ChannelDetailsView.
 */
package com.talnemex.v3.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.data.ChannelData;
import com.talnemex.v3.contract.ChannelDetails;
import com.talnemex.v3.presenter.ChannelDetailsPresenter;
import com.talnemex.v3.view.ChannelDetailsView;
import com.talnemex.v3.view.ViewContext;

public class ChannelDetailsFragment extends MvpBindingFragment<ChannelDetailsPresenter, ChannelDetails.View> {

    /**
     * Returns null instead of a fragment for a null channel or the ChannelData.EMPTY instance; the
     * check compares references, so any other object still gets a fragment.
     */
    @Nullable
    public static ChannelDetailsFragment newInstance(final ChannelData channel) {
        ChannelDetailsFragment fragment = null;
        if (channel != null && channel != ChannelData.EMPTY) {
            fragment = new ChannelDetailsFragment();
            final Bundle args = new Bundle();
            args.putParcelable("item", channel);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ChannelData channel = getArgumentsSafe().getParcelable("item");
        // Runs on every creation, including recreation after a configuration change, because the
        // arguments survive it.
        AnalyticsManager.INSTANCE.showContent(channel);
    }

    @Override
    public Activity getActivity() {
        return super.getActivity_2();
    }

    @NonNull
    @Override
    protected ChannelDetailsPresenter createMvpPresenter() {
        // Expects the arguments that newInstance sets; the presenter receives exactly the
        // parcelled channel.
        final ChannelData channel = getArgumentsSafe().getParcelable("item");
        return new ChannelDetailsPresenter(channel);
    }

    @NonNull
    @Override
    protected ChannelDetails.View createBindableView(final ViewContext viewContext) {
        return new ChannelDetailsView(viewContext);
    }

    @Override
    protected int getLayoutRes() {
        return com.talnemex.smartphone.R.layout.fragment_channel_details;
    }
}
