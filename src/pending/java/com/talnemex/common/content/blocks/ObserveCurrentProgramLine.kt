/*
 * Looks up the channel named by the block's slug, then watches that channel's current events and
 * turns each update into a CurrentProgramLineItem with the block title, the channel and the
 * current event, if one is loaded. Because of flatMapLatest, a new channel emission cancels the
 * earlier event stream.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.items.EpgInfo
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.kotlin.extensions.coroutine.fromSuspend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveCurrentProgramLine(
    private val channelsRepository: ChannelsRepository,
    private val eventsRepository: EventsRepository,
) {
    operator fun invoke(block: PageBlockType.CurrentProgramLine): Flow<CurrentProgramLineItem> = fromSuspend<ChannelDetailsItem> {
        channelsRepository.get(block.channelSlug, true)
    }.flatMapLatest { channel ->
        eventsRepository.observeAndFetchCurrentEvents(listOf(channel.id))
            // Emit an empty map first so the line shows before events arrive
            .onStart { emit(emptyMap()) }
            .map {
                // The event is null unless the map holds an EpgInfo.Loaded for this channel's id.
                // The first empty map and any other EpgInfo state give an item with no event.
                CurrentProgramLineItem(
                    title = block.title,
                    channel = channel,
                    event = (it[channel.id] as? EpgInfo.Loaded)?.event,
                )
            }
    }
}
