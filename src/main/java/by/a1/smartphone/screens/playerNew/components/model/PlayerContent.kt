/*
 * Holds what the player screen shows for one item: a required title plus an optional subtitle,
 * episodes, content type, live and timeshift program events, and share text, with null or empty
 * defaults.
 */
package by.a1.smartphone.screens.playerNew.components.model

import by.a1.common.content.PlayableContent
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.smartphone.screens.playerNew.components.SeriesEpisode

data class PlayerContent(
    val title: String,
    val subtitle: String? = null,
    val episodes: List<SeriesEpisode> = emptyList(),
    val contentType: PlayableContent.Type? = null,
    val liveEvent: ProgramEventItem? = null,
    val timeshiftEvents: List<ProgramEventItem> = emptyList(),
    val shareMessage: String? = null,
)
