/*
 * Builds the season model for the downloads series screen. It pairs each episode of a SeasonItem
 * with its download record, found by episode id in an optional map. It also sets a flag that says
 * whether anything in the season can still be downloaded.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.SeasonItem
import by.a1.common.features.downloads.DownloadItem

import com.talnemex.difflist.WithId

data class DownloadsSeason(
    override val id: String,
    val number: Int,
    val episodes: List<DownloadsEpisode>,
    val hasEpisodesToDownload: Boolean,
) : WithId {
    companion object {
        /**
         * When downloads is null, every episode gets a null downloadInfo. hasEpisodesToDownload is
         * true if at least one downloadable episode has no download info. For example, with three
         * downloadable episodes of which two are in the map, the flag is true.
         */
        fun from(item: SeasonItem, downloads: Map<String, DownloadItem.Episode>? = null): DownloadsSeason {
            val episodes = item.episodes.map { episode ->
                DownloadsEpisode(
                    episode = episode.episode,
                    playableInfo = episode.playableInfo,
                    progress = episode.progress,
                    downloadInfo = downloads?.get(episode.id)?.info,
                )
            }
            return DownloadsSeason(
                id = item.id,
                number = item.number,
                episodes = episodes,
                hasEpisodesToDownload = episodes.any { it.episode.downloadable && it.downloadInfo == null },
            )
        }
    }
}
