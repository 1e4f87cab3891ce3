package by.a1.smartphone.screens.downloads.series

import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.features.downloads.DownloadItem

/**
 * Online the state is kept as it is. Offline only the episodes among [downloads] stay, seasons left
 * without any are dropped, and nothing can be downloaded, resumed or paused.
 */
fun DownloadSeriesScreenState.adjustOfflineRestriction(
    downloads: Collection<DownloadItem.Episode>,
): DownloadSeriesScreenState {
    if (!OfflineModeManager.isOffline) return this
    val downloadedIds = downloads.map { it.id }.toSet()
    val offlineSeasons = seasons
        .map { season ->
            season.copy(
                episodes = season.episodes.filter { it.id in downloadedIds },
                hasEpisodesToDownload = false,
            )
        }
        .filter { it.episodes.isNotEmpty() }
    return copy(
        seasons = offlineSeasons,
        canResumeAll = false,
        canPauseAll = false,
        selectedSeason = selectedSeason.coerceAtMost((offlineSeasons.size - 1).coerceAtLeast(0)),
    )
}
