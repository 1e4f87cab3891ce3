/*
 * Turns raw events into program items for one channel and emits them together as one AllEvents
 * value.
 */
package by.a1.common.content.events

import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.items.RawEventItem
import kotlinx.coroutines.flow.FlowCollector
import java.util.Date

internal suspend fun EventsRepository.emitAllEvents(
	collector: FlowCollector<EventsRepository.AllEvents>,
	result: List<RawEventItem>,
	channel: ShortChannelItem
) {
	// The time is read once, so every event in the batch is converted against the same instant.
	val date = Date(ntp.currentTime)
	val events = EventsRepository.AllEvents(result.map { ProgramEventItem.fromRaw(it, channel, date) })
	collector.emit(events)
}
