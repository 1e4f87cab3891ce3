/*
 * Pushes the value held in a mutable reference into a nullable event-list collector.
 */
package com.talnemex.common.content.channels

import by.a1.common.content.events.items.EventsByDay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * Emits the last loaded events.
 */
internal suspend fun FlowCollector<List<EventsByDay>?>.emitLastEvents(
    lastEvents: Ref.ObjectRef<List<EventsByDay>?>
) {
    // The reference is read at call time, so null passes through unchanged.
    emit(lastEvents.element)
}
