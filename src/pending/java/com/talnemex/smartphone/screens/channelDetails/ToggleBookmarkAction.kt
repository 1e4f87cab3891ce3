package com.talnemex.smartphone.screens.channelDetails

import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsViewModel

private class ToggleBookmarkAction(
    private val model: ChannelDetailsViewModel,
    private val state: ChannelDetailState
) : Function0<Unit> {
    /**
     * Toggles the bookmark on the channel details held in the captured state.
     */
    override fun invoke() {
        model.toggleBookmark(state.channelDetails)
    }
}
