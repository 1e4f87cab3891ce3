/*
 * Holds one program-guide event: its type, start and finish times, plus optional program, channel
 * and display names.
 */
package by.a1.androidTv.newscreens.tv.ui.epg.data

import androidx.compose.runtime.Stable
import by.a1.common.content.events.EventType
import java.util.Date

@Stable
data class TvEpgData(
    val programId: String?,
    val channelId: String?,
    val type: EventType,
    val startAt: Date,
    val finishAt: Date,
    val name: String?,
    val title: String?
)
