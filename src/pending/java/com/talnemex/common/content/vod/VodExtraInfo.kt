/*
 * Holds one combined snapshot of a VOD item's availability, trailer stream, recommendations and
 * extra videos. trailerStream is null until the trailer loads or when none is available, and the
 * last two fields carry their own loading state.
 */
package com.talnemex.common.content.vod

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.recommendations.RecommendationsBlockItem
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.trailer.TrailerItem
import com.talnemex.common.utils.LoadingOrContent

data class VodExtraInfo(
    val availability: WatchAvailabilityState,
    val trailerStream: StreamItem?,
    val recommendationBlock: LoadingOrContent<RecommendationsBlockItem>,
    val extraVideos: LoadingOrContent<List<TrailerItem>>
)
