/*
 * Groups a tab's kind, its shown title and an optional event type.
 */
package by.a1.androidTv.screens.epg.data

import by.a1.common.content.events.EventType

internal data class ProgramInfoTab(
    val type: ProgramInfoType,
    val title: String,
    val eventType: EventType?,
)
