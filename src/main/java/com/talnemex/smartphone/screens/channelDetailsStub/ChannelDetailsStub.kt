package com.talnemex.smartphone.screens.channelDetailsStub

import com.talnemex.v3.items.ChannelDetailsStubItem

/**
 * Contract of the channel stub screen: the view shows the channel's state, the presenter adds the
 * channel to the favourites or removes it.
 */
object ChannelDetailsStub {
    interface View {
        fun renderState(state: ChannelDetailsStubItem)
    }

    interface Presenter {
        fun addToFavorites()
        fun removeFromFavorites()
    }
}
