/*
 * Plain value pairing a program info type and title with an optional event type.
 */
package by.a1.androidTv.screens.eventinfo.data

import by.a1.androidTv.screens.epg.data.ProgramInfoType
import by.a1.common.content.events.EventType

data class ProgramInfoTab(
    val type: ProgramInfoType,
    val title: String,
    val eventType: EventType?,
)
