/*
 * Loads the channel details, catchup blackout intervals and program info for one event at once and
 * returns them as a Triple in that order.
 */
package by.a1.common.content.events

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.dto.ProgramEventDto
import by.a1.common.content.events.items.ProgramInfoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadEventParts(repository: EventsRepository, eventDto: ProgramEventDto): Triple<ChannelDetailsItem, List<Interval>, ProgramInfoItem> {
	// Each load starts as its own async child of the caller's scope, so all three run
	// concurrently.
	val channel = async { repository.loadChannelDetails(eventDto.channelId) }
	val blackouts = async { repository.loadBlackoutsForChannel(eventDto.channelId) }
	val program = async { repository.programsRepository.getProgram(eventDto.programId) }
	// Awaiting in this order only fixes the order within the Triple, not which load finishes
	// first.
	return Triple(channel.await(), blackouts.await(), program.await())
}
