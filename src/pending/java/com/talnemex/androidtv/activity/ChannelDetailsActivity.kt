package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.ChannelDetailsView
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ChannelDetailsPresenter

class ChannelDetailsActivity : MvpActivity<ChannelDetailsPresenter, ChannelDetailsView>() {
    /**
     * A missing "id" extra is passed to the presenter as null.
     */
    override fun createMvpPresenter() = ChannelDetailsPresenter(intent.getStringExtra("id"))

    override fun createMvpView(): ChannelDetailsView {
        setContentView(R.layout.activity_channel_details)

        return ChannelDetailsView(
                this,
                RouterImpl(this),
                background = this,
                withContinuePlaying = intent.action == Page.CHANNEL_DETAILS_STUB
        )
    }
}
