/*
 * Opens a channel's details screen through the MVP base, keyed by the "id" extra. The view gets
 * this activity both as its context and as its background renderer, plus a router.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.ChannelDetailsView
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ChannelDetailsPresenter

class ChannelDetailsActivity : MvpActivity<ChannelDetailsPresenter, ChannelDetailsView>() {
    /**
     * The "id" extra is required; without it, creating the presenter throws.
     */
    override fun createMvpPresenter() = ChannelDetailsPresenter(intent.getStringExtra("id")!!)

    override fun createMvpView(): ChannelDetailsView {
        setContentView(R.layout.activity_channel_details)

        return ChannelDetailsView(
                this,
                RouterImpl(this),
                backgroundRenderer = this,
                hideAvailabilityActions = intent.action == Page.CHANNEL_DETAILS_STUB
        )
    }
}
