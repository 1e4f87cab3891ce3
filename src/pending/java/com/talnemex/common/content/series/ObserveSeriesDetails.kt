/*
 * Loads series details for a series or episode identity, starts fetching access for its episodes,
 * then merges extra VOD info and per-episode watch progress into a stream of screen states. Each
 * loaded details state goes to flatMapLatest, which drops the inner flow of an earlier state when
 * a newer one arrives. The inner combine emits again whenever either the extra info or the
 * progress map changes.
 */
package com.talnemex.common.content.series

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.accessability.AccessRepository
import com.talnemex.common.content.vod.ObserveVodExtraInfo
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.kotlin.extensions.coroutine.suspendToFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSeriesDetails(
    private val seriesRepository: SeriesRepository,
    private val observeVodExtraInfo: ObserveVodExtraInfo,
    private val accessRepository: AccessRepository,
    private val watchProgressRepository: WatchProgressRepository,
) {

    operator fun invoke(contentIdentity: ContentIdentity, promoCodeItem: PromoCodeItem?): Flow<SeriesDetailsScreenState> {
        // Any other content type fails here with IllegalArgumentException before a flow is built.
        require(contentIdentity.type in listOf(ContentType.SERIES, ContentType.EPISODES)) {
            "Only series and episodes supported by ObserveSeriesDetails"
        }
        return suspendToFlow {
            seriesRepository.getSeriesDetails(contentIdentity, autoLoad = true).also {
                // The access request covers every episode id of the loaded details and starts
                // before the state goes downstream.
                accessRepository.launchGetContentAccesses(it.episodes.map { it.id })
            }
        }
            .flatMapLatest { state ->
                val episodeIds = state.episodes.map { it.id }
                val nextEpisode = state.episodes.find { it.id == state.nextEpisodeId }
                val firstEpisodeId = state.episodes.firstOrNull()?.episode?.id
                // True when the next episode id matches no loaded episode, or when it names the
                // first episode.
                val isFirstEpisode = nextEpisode == null || firstEpisodeId == nextEpisode.id
                combine(
                    observeVodExtraInfo(ContentIdentity.series(state.id), state.info, state.seriesPlayableInfo, promoCodeItem),
                    watchProgressRepository.observeProgresses(episodeIds)
                ) { extraInfo, progresses ->
                    val nextEpisodeWithProgress = nextEpisode?.let { episode ->
                        episode.copy(watchedPercents = progresses[episode.id] ?: 0)
                    }
                    // A next episode past the first means viewing has already begun. For the first
                    // episode, a stored progress of 0 or no entry gives false, while 30 gives
                    // true.
                    val watchedBefore = if (!isFirstEpisode) {
                        true
                    } else {
                        val progress = nextEpisodeWithProgress?.watchedPercents
                        progress != null && progress > 0
                    }
                    SeriesDetailsScreenState(
                        item = state.copy(seasons = state.seasons.map {
                            it.copy(episodes = it.episodes.map {
                                // Episodes without a progress entry show 0 percent.
                                it.copy(watchedPercents = progresses[it.id] ?: 0)
                            })
                        }),
                        vodExtraInfo = extraInfo,
                        watchedBefore = watchedBefore
                    )
                }
            }
    }

    fun restartWatchAvailability() {
        observeVodExtraInfo.restartWatchAvailability()
    }
}
