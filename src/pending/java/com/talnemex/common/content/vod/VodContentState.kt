/*
 * Content state for a VOD item in which availability, trailerStream and recommendationBlock read
 * the matching fields of vodExtraInfo by default. Implementers need only supply vodInfo, id,
 * watchedBefore and vodExtraInfo.
 */
package com.talnemex.common.content.vod

import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.contentDetails.ContentState
import com.talnemex.common.content.recommendations.RecommendationsBlockItem
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.utils.LoadingOrContent

interface VodContentState : ContentState {
    val vodInfo: BaseVodInfo
    override val id: String
    override val availability: WatchAvailabilityState
        get() = vodExtraInfo.availability
    val trailerStream: StreamItem?
        get() = vodExtraInfo.trailerStream
    val recommendationBlock: LoadingOrContent<RecommendationsBlockItem>
        get() = vodExtraInfo.recommendationBlock
    val watchedBefore: Boolean
    val vodExtraInfo: VodExtraInfo
}
