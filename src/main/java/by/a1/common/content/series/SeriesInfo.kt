/*
 * Combines optional base and extra VOD info, availability params and the next episode, each
 * nullable, with a non-null watched-before flag.
 */
package by.a1.common.content.series

import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.vod.VodExtraInfo

data class SeriesInfo(
    val vodInfo: BaseVodInfo?,
    val vodExtraInfo: VodExtraInfo?,
    val watchedBefore: Boolean,
    val watchAvailabilityParams: WatchAvailabilityParams?,
    val nextEpisode: EpisodeInSeriesItem?,
)
