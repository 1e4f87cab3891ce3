/*
 * Builds one stream of extra details for a video-on-demand screen from four sources: watch
 * availability, an optional trailer stream, a recommendation block and extra videos. Each source
 * is a Flow, and combine emits a new VodExtraInfo whenever any source changes, but only after
 * every source has emitted at least once. restartWatchAvailability goes to the same availability
 * observer that invoke subscribes to when playable info is present.
 */
package com.talnemex.common.content.vod

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.common.content.extraVideos.ExtraVideosRepository
import com.talnemex.common.content.movies.GetRecommendedContentBlock
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.PlayerController
import com.talnemex.common.utils.wrapWithLoadingOrContent
import com.talnemex.kotlin.extensions.coroutine.flowFromSuspend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class ObserveVodExtraInfo(
    private val observeAvailability: ObserveWatchAvailabilityState,
    private val player: PlayerController,
    private val trailerStreamLoader: StreamRepository,
    private val getRecommendedContent: GetRecommendedContentBlock,
    private val extraVideosRepository: ExtraVideosRepository,
) {
    operator fun invoke(
        contentIdentity: ContentIdentity,
        vodInfo: BaseVodInfo,
        info: PlayableContentInfo?,
        promoCode: PromoCodeItem?,
    ): Flow<VodExtraInfo> {
        // With playable info, availability is observed live for that info and promo code. Without
        // it, an episodes identity stays at Loading and any other type is Unavailable, each as a
        // single fixed value.
        val availability = when {
            info != null -> observeAvailability(info.toWatchAvailabilityParams(promoCode), player)
            contentIdentity.type == ContentType.EPISODES -> flowOf(WatchAvailabilityState.Loading)
            else -> flowOf(WatchAvailabilityState.Unavailable())
        }
        // Emits null first so the combined flow does not wait for the trailer stream to load
        val trailerStream: Flow<StreamItem?> = flowFromSuspend {
            // Yields null when the trailer has no playable content and also when getStream throws,
            // so a failed trailer load never fails the combined flow.
            vodInfo.trailer?.playableInfo?.content?.let { content ->
                runCatching { trailerStreamLoader.getStream(content) }.getOrNull()
            }
        }.onStart { emit(null) }

        // The trailer's leading null lets this emit before the trailer loads. Recommendations and
        // extra videos arrive wrapped in LoadingOrContent.
        return combine(
            availability,
            trailerStream,
            getRecommendedContent(contentIdentity).wrapWithLoadingOrContent(),
            extraVideosRepository.getFlow(contentIdentity, vodInfo.banner ?: vodInfo.preview).wrapWithLoadingOrContent()
        ) { availability, trailerStream, recommendations, extraVideos ->
            VodExtraInfo(
                availability = availability,
                trailerStream = trailerStream,
                recommendationBlock = recommendations,
                extraVideos = extraVideos
            )
        }
    }

    /**
     * This changes the emitted availability only when invoke took the info branch, because the
     * fixed flowOf values are never restarted.
     */
    fun restartWatchAvailability() {
        observeAvailability.restartWatchAvailability()
    }
}
