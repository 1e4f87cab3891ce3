package com.talnemex.v3.items

import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.base.WithPlayableContentInfo
import com.talnemex.difflist.WithId
import com.talnemex.offline.DownloadInfo
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.screens.downloads.series.DownloadsEpisode
import com.talnemex.smartphone.screens.downloads.series.DownloadsSeason

data class SeriesDetailsWithDownloads(
        val seasons: List<DownloadsSeason>,
        val info: BaseVodInfo,
        val shouldShowSeasonsTabsView: Boolean,
        val selectedEpisodeId: String?
) : WithId, WithPlayableContentInfo {
    override val id: String = info.id

    /**
     * Computed once per instance. Copies build a new instance, so they recompute it. Null when no
     * episode is selected or the selected id is in no season.
     */
    override val playableInfo by lazy {
        selectedEpisodeId?.let { episodeId ->
            seasons.flatMap { it.episodes }.find { it.id == episodeId }?.playableInfo
        }
    }

    /**
     * Episodes missing from watchProgresses get progress 0, and those missing from downloadInfos
     * get null. The selected episode id is kept.
     */
    fun copyWithEpisodesWatchAndDownloadInfo(watchProgresses: Map<String, Int>, downloadInfos: Map<String, DownloadInfo?>) = copy(
            seasons = seasons.map { season ->
                season.copy(
                        episodes = season.episodes.map { episode ->
                            episode.copy(
                                    watchProgress = watchProgresses[episode.id] ?: 0,
                                    downloadInfo = downloadInfos[episode.id]
                            )
                        }
                )
            }
    )

    /**
     * False whenever the downloads feature is off, or when no season has a downloadable episode.
     */
    fun isDownloadable() = DownloadsManager.featureEnabled && seasons.any { season ->
        season.episodes.any { episode ->
            episode.episode.downloadable
        }
    }

    companion object {
        fun from(details: SeriesDetailsItem) = SeriesDetailsWithDownloads(
                seasons = details.seasons.map { DownloadsSeason.from(it) },
                shouldShowSeasonsTabsView = details.shouldShowSeasonsTabsView,
                info = details.info,
                selectedEpisodeId = details.seasons.flatMap { it.episodes }.firstOrNull { it.selected }?.id
        )
    }
}
