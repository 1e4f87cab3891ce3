/*
 * Toggles the channel bookmark through the view model. The channel details are read from the
 * captured state when the action runs, not when it is built.
 */
package com.talnemex.smartphone.screens.channelDetails

import by.a1.common.content.channels.ChannelDetailState
import by.a1.common.content.channels.ChannelDetailsViewModel

private class ToggleBookmarkAction(
    private val model: ChannelDetailsViewModel,
    private val state: ChannelDetailState
) : Function0<Unit> {
    override fun invoke() {
        model.toggleBookmark(state.channelDetails)
    }
}
