/*
 * Toggles the channel bookmark from the description header. When invoked, it passes the captured
 * state's current channel details to the view model.
 */
package com.talnemex.smartphone.screens.channelDetails

import by.a1.common.content.channels.ChannelDetailState
import by.a1.common.content.channels.ChannelDetailsViewModel

internal class ToggleBookmarkFromDescriptionAction(
    private val model: ChannelDetailsViewModel,
    private val state: ChannelDetailState
) : Function0<Unit> {
    override fun invoke() {
        model.toggleBookmark(state.channelDetails)
    }
}
