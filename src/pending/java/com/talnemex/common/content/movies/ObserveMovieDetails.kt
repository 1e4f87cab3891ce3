/*
 * Turns one movie id into a stream of detail screen states. Each movie the repository emits starts
 * a fresh combination of that movie's extra VOD info and its watch progress. transformLatest
 * cancels the previous combination, so extra info is never paired with an outdated movie.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.vod.ObserveVodExtraInfo
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.payments.products.items.PromoCodeItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

import toothpick.InjectConstructor

@InjectConstructor
class ObserveMovieDetails(
    private val moviesRepository: MoviesRepository,
    val observeVodExtraInfo: ObserveVodExtraInfo,
    val watchProgressRepository: WatchProgressRepository,
) {
    /**
     * Emits nothing until the repository emits a movie. The promo item is passed on unchanged to
     * the extra info lookup each time.
     */
    operator fun invoke(id: String, item: PromoCodeItem?): Flow<MovieDetailsScreenState> =
        moviesRepository
            .getFlow(id)
            .transformLatest { movie ->
                val vodExtraInfoFlow = observeVodExtraInfo(
                    contentIdentity = ContentIdentity.movie(id = id),
                    vodInfo = movie.info,
                    info = movie.playableInfo,
                    promoCode = item,
                )
                // A missing progress entry gives null, which counts as 0, so watchedBefore is false.
                val progressFlow = watchProgressRepository.observeProgresses(listOf(id)).map { it[id] }
                // combine stays silent until both inner flows have emitted once, then emits a
                // state whenever either one emits again.
                emitAll(
                    combine(
                        vodExtraInfoFlow,
                        progressFlow
                    ) { vodExtraInfo, watchProgress ->
                        MovieDetailsScreenState(
                            item = movie,
                            vodExtraInfo = vodExtraInfo,
                            watchedBefore = (watchProgress ?: 0) > 0,
                        )
                    }
                )
            }

    /**
     * Delegates to the same ObserveVodExtraInfo instance that invoke uses to build
     * vodExtraInfoFlow.
     */
    fun restartWatchAvailability() {
        observeVodExtraInfo.restartWatchAvailability()
    }
}
