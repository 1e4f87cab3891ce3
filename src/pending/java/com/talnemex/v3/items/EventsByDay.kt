/*
 * Pairs one day with the program events listed for it.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.Day

data class EventsByDay(
    val day: Day,
    val events: List<ProgramEventItem>
)
