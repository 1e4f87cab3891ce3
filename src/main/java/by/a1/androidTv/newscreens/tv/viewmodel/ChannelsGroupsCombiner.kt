/*
 * Pairs the latest channel list with the latest group list; nothing is emitted until both flows
 * have emitted, then a new pair follows each update.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupData
import by.a1.common.content.channels.ShortChannelItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal fun combineChannelsWithGroups(
    channels: Flow<List<ShortChannelItem>>,
    groups: Flow<List<TvGroupData>>,
): Flow<Pair<List<ShortChannelItem>, List<TvGroupData>>> =
    combine(channels, groups) { channelItems, groupItems -> channelItems to groupItems }
