/*
 * Bundles cached series metadata with per-season episode lists and load states, all keyed by
 * season id.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.SeasonLoadState
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem

/**
 * loadedAuthScopesBySeasonId defaults to empty, so a new state records no scope for any season.
 */
internal data class DownloadSeriesContentState(
    val metadata: SeriesDetailsCacheItem,
    val metadataAuthScope: Any,
    val metadataRequestGeneration: Long,
    val episodesBySeasonId: Map<String, List<EpisodeInSeriesItem>>,
    val seasonLoadStates: Map<String, SeasonLoadState>,
    val loadedAuthScopesBySeasonId: Map<String, Any?> = emptyMap(),
)
