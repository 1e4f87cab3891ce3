/*
 * Builds a PreparedSeriesDownload for one series. It loads the episode manifest through the
 * hydrator, keeps only downloadable episodes, drops those the gateway already reports as existing,
 * and asks the gateway to resolve accesses for the rest. The auth scope captured at the start is
 * passed to requireSeriesAuthScope with a fresh capture after every step. The result carries both
 * the original scope and the capture function so later code can repeat the same check.
 */
package by.a1.common.content.downloads

import by.a1.common.content.series.SeriesAuthScope
import by.a1.common.content.series.SeriesEpisodesHydrator
import by.a1.common.content.series.SeriesHydrationProgress
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.requireSeriesAuthScope
import javax.inject.Inject

class PrepareSeriesDownload(
    private val hydrator: SeriesEpisodesHydrator,
    private val gateway: SeriesDownloadPreparationGateway,
    private val captureAuthScope: () -> SeriesAuthScope,
) {
    /**
     * Injection entry point that binds the capture function to the repository's
     * captureSeriesAuthScope; the primary constructor accepts any capture function.
     */
    @Inject
    constructor(
        hydrator: SeriesEpisodesHydrator,
        gateway: SeriesDownloadPreparationGateway,
        repository: SeriesRepository,
    ) : this(
        hydrator = hydrator,
        gateway = gateway,
        captureAuthScope = repository::captureSeriesAuthScope,
    )

    suspend fun prepare(
        seriesId: String,
        onProgress: (SeriesHydrationProgress) -> Unit = {},
    ): PreparedSeriesDownload {
        val authScope = captureAuthScope()
        val manifest = hydrator.load(seriesId, authScope, onProgress)
        authScope.requireSeriesAuthScope(captureAuthScope())
        val downloadable = manifest.episodes.filter { it.episode.downloadable }
        authScope.requireSeriesAuthScope(captureAuthScope())
        val existingIds = gateway.getExistingEpisodeIds(seriesId)
        authScope.requireSeriesAuthScope(captureAuthScope())
        // Episodes whose ids are already in existingIds are removed, so only new ones reach
        // resolveAccesses and the result.
        val episodes = downloadable
            .filterNot { it.id in existingIds }
            .map { it.episode }
        authScope.requireSeriesAuthScope(captureAuthScope())
        gateway.resolveAccesses(episodes.map { it.id })
        authScope.requireSeriesAuthScope(captureAuthScope())
        val prepared = PreparedSeriesDownload(
            metadata = manifest.metadata,
            episodes = episodes,
            authScope = authScope,
            captureAuthScope = captureAuthScope,
        )
        authScope.requireSeriesAuthScope(captureAuthScope())
        return prepared
    }
}
