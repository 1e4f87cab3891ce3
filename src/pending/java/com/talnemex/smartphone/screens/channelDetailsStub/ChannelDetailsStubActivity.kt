/*
 * Wires up the channel stub screen. The presenter is built from the intent's "id" extra, and the
 * view gets an activity-backed inflater plus this activity, which the view uses to close the
 * screen.
 */
package com.talnemex.smartphone.screens.channelDetailsStub

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.activity.MvpActivity

class ChannelDetailsStubActivity : MvpActivity<ChannelDetailsStubPresenter, ChannelDetailsStubView>() {
    override fun createMvpPresenter(): ChannelDetailsStubPresenter =
            ChannelDetailsStubPresenter(
                    intent.getStringExtra("id")
            )

    override fun createMvpView(): ChannelDetailsStubView =
            ChannelDetailsStubView(
                    ActivityViewInflater(this),
                    this
            )
}
