/*
 * Connects series-download handling to the downloads manager, a series preparer and the series
 * repository. Preparing a series produces a batch of episodes, which are then enqueued with the
 * downloads manager. Pause, resume and delete act on episode ids, and getPersistedEpisodeIds
 * supplies them. Auth-scope checkpoints come from the repository and let callers find out whether
 * the login scope changed while the batch was being prepared.
 */
package by.a1.common.content.downloads

import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.features.downloads.DownloadsManager

class DownloadsManagerSeriesDownloadHandlerBoundary(
    private val downloadsManager: DownloadsManager,
    private val prepareSeriesDownload: PrepareSeriesDownload,
    private val seriesRepository: SeriesRepository,
) : SeriesDownloadHandlerBoundary {
    override val featureEnabled: Boolean
        get() = downloadsManager.featureEnabled

    override suspend fun isSeriesStartAllowed(seriesId: String): Boolean {
        // A start is blocked only by an explicit false allowed flag; a missing download, info or
        // access item counts as allowed.
        return downloadsManager.getDownload(seriesId)?.info?.accessItem?.allowed != false
    }

    override fun captureAuthScope(): SeriesAuthScopeCheckpoint {
        return seriesRepository.captureAuthScopeCheckpoint()
    }

    override fun isAuthScopeCurrent(checkpoint: SeriesAuthScopeCheckpoint): Boolean {
        // Any exception thrown by requireCurrentAuthScope, not only a scope mismatch, makes this
        // return false.
        return runCatching { seriesRepository.requireCurrentAuthScope(checkpoint) }.isSuccess
    }

    override suspend fun prepare(seriesId: String): SeriesDownloadBatch<ShortEpisodeItem> {
        val preparedEpisodes = prepareSeriesDownload.prepare(seriesId)
        // The batch's scope check is a reference bound to this preparation result, so later checks
        // go through that result rather than a fresh captureAuthScope.
        return SeriesDownloadBatch(
            preparedEpisodes.episodes,
            preparedEpisodes::requireCurrentAuthScope,
        )
    }

    override suspend fun enqueue(episodes: List<ShortEpisodeItem>) {
        downloadsManager.queueOrStartEpisodesDownload(episodes)
    }

    override suspend fun getPersistedEpisodeIds(seriesId: String): List<String> {
        return downloadsManager.getEpisodes(seriesId).map { download -> download.id }
    }

    override suspend fun pause(ids: List<String>) {
        downloadsManager.pauseDownloads(ids)
    }

    override suspend fun resume(ids: List<String>) {
        downloadsManager.resumeDownloads(ids)
    }

    override suspend fun delete(ids: List<String>) {
        downloadsManager.deleteDownloads(ids)
    }
}
