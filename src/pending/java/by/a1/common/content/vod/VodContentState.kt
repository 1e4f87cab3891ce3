package by.a1.common.content.vod

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.contentDetails.ContentState
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.stream.StreamItem
import by.a1.common.utils.LoadingOrContent

interface VodContentState : ContentState {
    val vodInfo: BaseVodInfo

    val vodExtraInfo: VodExtraInfo

    /**
     * Availability, recommendations and trailer all derive from vodExtraInfo, so implementers only
     * supply vodInfo, vodExtraInfo and watchedBefore.
     */
    override val availability: WatchAvailabilityState

    val recommendationBlock: LoadingOrContent<RecommendationsBlockItem>

    val watchedBefore: Boolean

    val trailerStream: StreamItem?
        get() = vodExtraInfo.trailerStream
}
