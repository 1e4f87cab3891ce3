/*
 * Shows channel details as a standalone screen. It builds the presenter from the launch arguments
 * and pairs it with a ChannelDetailsView in the stub layout.
 */
package com.talnemex.v3.activity;

import androidx.annotation.NonNull;

import com.talnemex.data.ChannelData;
import com.talnemex.smartphone.R;
import com.talnemex.v3.contract.ChannelDetails;
import com.talnemex.v3.presenter.ChannelDetailsPresenter;
import com.talnemex.v3.view.ChannelDetailsView;
import com.talnemex.v3.view.ViewContext;

public class ChannelDetailsStubActivity extends MvpBindingActivity<ChannelDetailsPresenter, ChannelDetails.View> {

    @Override
    @NonNull
    protected ChannelDetailsPresenter createMvpPresenter() {
        // A full ChannelData under item is preferred; without it, the presenter is built from the
        // id string argument alone.
        final ChannelData item = getArgumentsSafe().getParcelable("item");
        return item != null ? new ChannelDetailsPresenter(item) : new ChannelDetailsPresenter(getArgumentsSafe().getString("id"));
    }

    @NonNull
    @Override
    protected ChannelDetails.View createBindableView(final ViewContext viewContext) {
        return new ChannelDetailsView(viewContext);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_channel_details_stub;
    }
}
