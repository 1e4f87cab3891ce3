/*
 * Streams the current-program line for one page block: it looks up the block's channel once, then
 * watches that channel's current events and pairs the channel with its event. Each item carries
 * the block's title.
 */
package by.a1.common.content.blocks

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.EpgInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveCurrentProgramLine(
    internal val channelsRepository: ChannelsRepository,
    private val eventsRepository: EventsRepository,
) {
    /**
     * The first item has a null event, because the empty map emitted on start lets it appear
     * before any events arrive. Later items have a null event unless the channel's entry is
     * EpgInfo.Loaded.
     */
    operator fun invoke(block: PageBlock.CurrentProgramLine): Flow<CurrentProgramLineItem> {
        // The channel lookup runs only when the flow is collected, and again for each new
        // collector.
        return flow {
            emit(channelsRepository.get(block.channelSlug, true))
        }.flatMapLatest { item ->
            eventsRepository.observeAndFetchCurrentEvents(listOf(item.id))
                .onStart<Map<String, EpgInfo?>> { emit(emptyMap()) }
                .map { events ->
                    CurrentProgramLineItem(
                        title = block.title,
                        channelItem = item,
                        eventItem = events[item.id]
                            .takeIf { x -> x is EpgInfo.Loaded }
                            ?.let { x -> (x as EpgInfo.Loaded).event })
                }
        }
    }
}
