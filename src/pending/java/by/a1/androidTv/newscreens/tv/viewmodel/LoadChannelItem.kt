/*
 * Suspends until the shared channel list contains the given id, then returns that channel and
 * stops collecting.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.channels.ShortChannelItem
import kotlinx.coroutines.flow.first

internal suspend fun TvScreenViewModel.loadChannelItem(channelId: String): ShortChannelItem {
    return accessShortChannelManager.shortChannelsList
        .firstChannelWithId(channelId)
        .first()
}
