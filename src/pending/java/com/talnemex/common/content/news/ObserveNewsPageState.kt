/*
 * Produces the page state for one news item as a flow. It first gets the details from
 * NewsRepository, so repeated calls share that cache. It then pairs the details with each
 * watch-availability value. If the details have no playable info, availability stays null.
 */
package com.talnemex.common.content.news

import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.accessability.toWatchAvailabilityParams
import com.talnemex.kotlin.extensions.coroutine.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveNewsPageState(
    private val newsRepository: NewsRepository,
    private val observeAvailability: ObserveWatchAvailabilityState
) {
    /**
     * flatMapLatest cancels the previous inner availability flow whenever a new details value
     * arrives. When playableInfo is null, flowOf(null) emits a single NewsPageState with no
     * availability.
     */
    operator fun invoke(newsId: String): Flow<NewsPageState> =
        asFlow { newsRepository.getNewsDetails(newsId) }
            .flatMapLatest { newsDetails ->
                (newsDetails.playableInfo
                    ?.let { observeAvailability(it.toWatchAvailabilityParams()) }
                    ?: flowOf(null))
                    .map { watchStateResponse ->
                        NewsPageState(
                            newsDetails = newsDetails,
                            watchAvailabilityState = watchStateResponse,
                        )
                    }
            }

    /**
     * This only passes the call to the availability observer; it does not reload or re-read the
     * news details.
     */
    fun restartWatchAvailability() = observeAvailability.restartWatchAvailability()
}
