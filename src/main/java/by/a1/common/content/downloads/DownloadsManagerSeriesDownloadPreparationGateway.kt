/*
 * Gives series-download preparation two lookups: the ids of a series' episodes that are already
 * stored, and content-access resolution for episode ids.
 */
package by.a1.common.content.downloads

import by.a1.common.features.downloads.DownloadsManager
import javax.inject.Inject

/**
 * Tests can pass the lookups in directly; the injected constructor wires both to DownloadsManager.
 */
class DownloadsManagerSeriesDownloadPreparationGateway internal constructor(
    private val loadExistingEpisodeIds: suspend (String) -> List<String>,
    private val resolveContentAccesses: suspend (List<String>) -> Unit,
) : SeriesDownloadPreparationGateway {
    @Inject
    constructor(
        downloadsManager: DownloadsManager,
    ) : this(
        loadExistingEpisodeIds = { seriesId -> downloadsManager.getEpisodes(seriesId).map { it.id } },
        resolveContentAccesses = { episodeIds -> downloadsManager.getContentAccessesForIds(episodeIds) },
    )

    override suspend fun getExistingEpisodeIds(seriesId: String): Set<String> {
        // Duplicate ids collapse in the set.
        return loadExistingEpisodeIds(seriesId).toSet()
    }

    override suspend fun resolveAccesses(episodeIds: List<String>) {
        resolveContentAccesses(episodeIds)
    }
}
