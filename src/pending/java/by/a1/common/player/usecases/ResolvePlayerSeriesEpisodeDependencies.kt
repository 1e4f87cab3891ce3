/*
 * Bundles the series lookups that the player resolver needs as plain function values, so callers
 * can supply repository methods or test doubles.
 */
package by.a1.common.player.usecases

import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import by.a1.common.content.series.items.EpisodeSeriesContextItem
import by.a1.common.content.series.items.SeriesDetailsCacheItem

/**
 * Every lookup takes a SeriesAuthScopeCheckpoint; the first-episode lookup returns a non-null
 * value, while the metadata and context lookups may return null.
 */
data class ResolvePlayerSeriesEpisodeDependencies(
    val captureAuthScopeCheckpoint: () -> SeriesAuthScopeCheckpoint,
    val requireCurrentAuthScope: (SeriesAuthScopeCheckpoint) -> Unit,
    val getSeriesMetadata: suspend (ContentIdentity, SeriesAuthScopeCheckpoint) -> SeriesDetailsCacheItem?,
    val getEpisodeSeriesContext: suspend (String, SeriesAuthScopeCheckpoint) -> EpisodeSeriesContextItem?,
    val getFirstEpisodeSeriesContextStrict: suspend (SeriesDetailsCacheItem, SeriesAuthScopeCheckpoint) -> EpisodeSeriesContextItem
)
