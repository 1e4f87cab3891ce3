/*
 * Turns each emitted channel list into the channel whose id matches, skipping emissions where no
 * such channel is present.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.channels.ShortChannelItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

internal fun Flow<List<ShortChannelItem>>.firstChannelWithId(channelId: String): Flow<ShortChannelItem> {
    return map { channels -> channels.firstOrNull { it.id == channelId } }.filterNotNull()
}
