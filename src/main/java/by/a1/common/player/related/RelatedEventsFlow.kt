/*
 * Wraps one repository lookup of an event by id in a cold flow, so each collection repeats the
 * lookup.
 */
package by.a1.common.player.related

import by.a1.common.content.events.items.EventDetailsItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ObserveRelatedContent.relatedEventsFlow(
    id: String,
): Flow<EventDetailsItem> = flow {
    emit(eventsRepository.getEvent(id))
}
