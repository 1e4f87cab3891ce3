/*
 * Holds a series' seasons, already converted for the downloads screen, together with its VOD info,
 * the seasons-tabs flag and the id of the selected episode. The playable info comes from whichever
 * episode across all seasons matches that id. copyWithEpisodesWatchAndDownloadInfo returns a new
 * instance with each episode's progress and download info replaced: a stored value of 50 becomes
 * Progress.Static(0.5), and 0 or a negative value leaves no progress. from builds an instance from
 * a SeriesDetailsItem.
 */
package com.talnemex.v3.items

import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.Progress
import by.a1.common.offline.DownloadInfo
import by.a1.smartphone.screens.downloads.series.DownloadsSeason
import com.talnemex.difflist.WithId

data class SeriesDetailsWithDownloads(
        val seasons: List<DownloadsSeason>,
        val info: BaseVodInfo,
        val shouldShowSeasonsTabsView: Boolean,
        val selectedEpisodeId: String?
) : WithId, WithPlayableContentInfo {
    /**
     * The list identity comes from the VOD info, so copies with different episode state keep the
     * same id.
     */
    override val id: String = info.id

    /**
     * Computed once per instance and null when no episode is selected or no episode has that id; a
     * copy is a new instance, so it computes this again.
     */
    override val playableInfo by lazy {
        selectedEpisodeId?.let { episodeId ->
            seasons.flatMap { it.episodes }.find { it.id == episodeId }?.playableInfo
        }
    }

    /**
     * Episodes missing from watchProgresses get no progress, and those missing from downloadInfos
     * get null. The selected episode id is kept.
     */
    fun copyWithEpisodesWatchAndDownloadInfo(watchProgresses: Map<String, Int>, downloadInfos: Map<String, DownloadInfo?>) = copy(
            seasons = seasons.map { season ->
                season.copy(
                        episodes = season.episodes.map { episode ->
                            episode.copy(
                                    progress = (watchProgresses[episode.id] ?: 0).takeIf { it > 0 }?.let { Progress.Static(it / 100f) },
                                    downloadInfo = downloadInfos[episode.id]
                            )
                        }
                )
            }
    )

    /**
     * Needs both the offline resource flag and at least one downloadable episode, so empty seasons
     * give false.
     */
    fun isDownloadable() = TvApplication.instance.resources.getBoolean(R.bool.offline_content_enabled) && seasons.any { season ->
        season.episodes.any { episode ->
            episode.episode.downloadable
        }
    }

    companion object {
        /**
         * The series' next episode becomes the selected one.
         */
        fun from(details: SeriesDetailsItem) = SeriesDetailsWithDownloads(
                seasons = details.seasons.map { DownloadsSeason.from(it) },
                shouldShowSeasonsTabsView = details.shouldShowSeasonsTabsView,
                info = details.info,
                selectedEpisodeId = details.nextEpisodeId
        )
    }
}
