/*
 * Bundles episode items with an untyped Any scope value; data-class equality compares both.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.EpisodeInSeriesItem

internal data class ScopedSeasonEpisodes(
    val episodes: List<EpisodeInSeriesItem>,
    val authScope: Any,
)
