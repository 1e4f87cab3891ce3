/*
 * Reports the episode ids already present for a series and resolves access for a list of episode
 * ids.
 */
package by.a1.common.content.downloads

interface SeriesDownloadPreparationGateway {
    suspend fun getExistingEpisodeIds(seriesId: String): Set<String>
    suspend fun resolveAccesses(episodeIds: List<String>)
}
