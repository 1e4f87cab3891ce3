package com.talnemex.smartphone.screens.channelDetails

import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsViewModel

internal class ToggleBookmarkFromDescriptionAction(
    private val model: ChannelDetailsViewModel,
    private val state: ChannelDetailState
) : Function0<Unit> {
    /**
     * Does the same toggle as the channel bookmark action, but from the description header.
     */
    override fun invoke() {
        model.toggleBookmark(state.channelDetails)
    }
}
