package by.a1.androidTv.screens.epg

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import by.a1.common.content.channels.ChannelDetailsInfoItem
import by.a1.common.content.channels.ChannelDetailsItem

// Content of the full screen dialog with the channel details.
internal fun channelEpgDetailsContent(
    channel: ChannelDetailsInfoItem,
    state: ChannelDetailsItem,
): @Composable BoxScope.() -> Unit = {
    ChannelDetails(
        channel,
        state.playableInfo,
    )
}
