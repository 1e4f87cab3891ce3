package com.talnemex.v3.items

/**
 * Pairs one day with its program events; the list may be empty.
 */
data class EventsByDay(
    val day: Day,
    val events: List<ProgramEventItem>
)
