/*
 * Builds the channel stub screen's widgets and renders state into them. The root layout is
 * inflated once, and header and footer holders are attached to its info container. Header favorite
 * taps call back into the presenter, and each renderState call refreshes the preview, title,
 * header and footer from a single item.
 */
package com.talnemex.smartphone.screens.channelDetailsStub

import android.app.Activity
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.v3.holders.ChannelDetailsFooterHolder
import com.talnemex.v3.holders.ChannelDetailsHeaderHolder
import com.talnemex.v3.items.ChannelDetailsStubItem
import kotlinx.android.synthetic.main.screen_content_stub.view.*

class ChannelDetailsStubView(inflater: RootViewInflater, private val activity: Activity) : MvpView<ChannelDetailsStub.Presenter>(), ChannelDetailsStub.View {
    private val view = inflater.inflateRootView(R.layout.screen_content_stub)
    private val header: ChannelDetailsHeaderHolder
    private val footer: ChannelDetailsFooterHolder

    init {
        // The header is inflated before the footer. Its favorite callbacks read presenter at tap
        // time, so a tap while no presenter is bound does nothing.
        view.infoContainer.inflateAndAttach(R.layout.item_channel_details_header).let {
            header = ChannelDetailsHeaderHolder(it, { presenter?.addToFavorites() }, { presenter?.removeFromFavorites() })
        }
        view.infoContainer.inflateAndAttach(R.layout.item_channel_details_footer).let {
            footer = ChannelDetailsFooterHolder(it, false)
        }
        // Toolbar navigation closes the host activity through finishSafe instead of going through
        // the presenter.
        view.toolbarNoActionBar.setNavigationOnClickListener { activity.finishSafe() }
    }

    // The favorite flag goes only to the header; the footer is refreshed from the channel info
    // alone.
    override fun renderState(state: ChannelDetailsStubItem) {
        view.preview.setImageEntity(state.info.preview)
        view.toolbarNoActionBar.title = state.info.name
        header.update(state.info, state.favorite)
        footer.update(state.info)
    }
}
