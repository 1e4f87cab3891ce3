/*
 * Pairs a day index with the position of that day's first CURRENT event, usable as a two-argument
 * function value; a null event list or no CURRENT event gives -1.
 */
package com.talnemex.smartphone.screens.channelDetails

import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.EventsByDay

/**
 * Finds event with type [EventType.CURRENT]
 */
object LaunchedEventFinder : Function2<Int, EventsByDay, Pair<Int, Int>> {
    override fun invoke(i: Int, eventsByDay: EventsByDay): Pair<Int, Int> = findLaunchedEvent(i, eventsByDay)

    private fun findLaunchedEvent(i: Int, eventsByDay: EventsByDay): Pair<Int, Int> {
        val elementIndex = eventsByDay.events?.indexOfFirst { event -> event.type == EventType.CURRENT } ?: -1
        return i to elementIndex
    }
}
