/*
 * Declares what a series download handler relies on: a feature switch, and auth-scope checkpoints
 * it can capture and test for being current. It also covers per-series queries, preparation of a
 * batch, and enqueue, pause, resume and delete operations keyed by episode ids.
 */
package by.a1.common.content.downloads

import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import by.a1.common.content.series.items.ShortEpisodeItem

interface SeriesDownloadHandlerBoundary {
    val featureEnabled: Boolean
    fun captureAuthScope(): SeriesAuthScopeCheckpoint

    fun isAuthScopeCurrent(checkpoint: SeriesAuthScopeCheckpoint): Boolean
    suspend fun getPersistedEpisodeIds(seriesId: String): List<String>
    suspend fun isSeriesStartAllowed(seriesId: String): Boolean
    suspend fun prepare(seriesId: String): SeriesDownloadBatch<ShortEpisodeItem>
    suspend fun enqueue(episodes: List<ShortEpisodeItem>)
    suspend fun pause(ids: List<String>)
    suspend fun resume(ids: List<String>)
    suspend fun delete(ids: List<String>)
}
