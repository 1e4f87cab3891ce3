/*
 * Groups optional VOD info, extra info and availability parameters for one movie with a required
 * watched-before flag.
 */
package by.a1.common.content.movies

import by.a1.common.content.accessability.WatchAvailabilityParams
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.vod.VodExtraInfo

data class MovieInfo(
    val vodInfo : BaseVodInfo?,
    val vodExtraInfo : VodExtraInfo?,
    val watchedBefore : Boolean,
    val watchAvailabilityParams : WatchAvailabilityParams?,
)
