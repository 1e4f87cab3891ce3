/*
 * Searches day-grouped event lists and exposes two shared integer constants.
 */
@file:JvmName("EventsByDayKt")

package by.a1.common.content.events.items

import by.a1.common.content.events.EventType

const val DAY_DELIMITER_AMOUNT = 1
const val NOT_SELECTED = -1

fun List<EventsByDay>.findLiveCurrentEvent(): ProgramEventItem? {
    return findProgramEvent { it.type == EventType.CURRENT }
}

/**
 * Scans days in list order, skipping null event lists, and returns the first matching event or
 * null.
 */
fun List<EventsByDay>.findProgramEvent(predicate: (ProgramEventItem) -> Boolean): ProgramEventItem? {
    return firstNotNullOfOrNull {
        it.events?.firstOrNull(predicate)
    }
}
