/*
 * Builds a flow of news page states: it loads the news details once, then pairs them with each
 * watch availability state, or with null when the item has no playable info.
 */
package by.a1.common.content.news

import by.a1.common.content.accessability.ObserveWatchAvailabilityState
import by.a1.common.content.accessability.toWatchAvailabilityParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor

@InjectConstructor
class ObserveNewsPageState(
    private val newsRepository: NewsRepository,

    private val observeAvailability: ObserveWatchAvailabilityState
) {

    fun restartWatchAvailability() {
        observeAvailability.restartWatchAvailability()
    }

    /**
     * Upstream emits only once, so transformLatest runs a single inner availability flow.
     */
    operator fun invoke(newsId: String): Flow<NewsPageState> = flow {
        emit(newsRepository.getNewsDetails(newsId))
    }.transformLatest { newsDetailsItem ->
        emitAll(
            (newsDetailsItem.playableInfo?.let {
                observeAvailability(it.toWatchAvailabilityParams())
            } ?: flowOf(null)).map {
                NewsPageState(
                    newsDetailsItem,
                    it
                )
            }
        )
    }
}
