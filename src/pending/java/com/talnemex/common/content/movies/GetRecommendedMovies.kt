/*
 * Supplies a paged stream of recommended movie cards for one movie id, backed by a single
 * incremental list loader that is kept between calls. Calling invoke again with the same id
 * observes the existing loader again, while a different id replaces it. Scroll events are
 * forwarded to whichever loader is current.
 */
package com.talnemex.common.content.movies

import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import kotlinx.coroutines.flow.Flow
import paging.CardsPage
import toothpick.InjectConstructor

@InjectConstructor
class GetRecommendedMovies(
    private val recommendationsRepository: ContentRecommendationsRepository,
) {
    /**
     * Id that the stored loader was built for. Both fields are set together, so a match means the
     * loader can be reused.
     */
    private var previousId: String? = null
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardItem>? = null

    /**
     * Example: invoke("a") builds loader A, a second invoke("a") returns A.observe(), and
     * invoke("b") builds B, after which A is no longer referenced here. Each card in a chunk is
     * mapped with the layout config for the recommendations_block screen, looked up as the chunk
     * is mapped.
     */
    operator fun invoke(id: String): Flow<CardsPage<CardItem>> =
        observeItemsListStateLoading?.takeIf { previousId == id }?.observe()
            ?: ObserveItemsListStateLoading<CardsParams, CardItem>(
                observeList = { params ->
                    recommendationsRepository.getCardsChunk(params)
                        .map { cardInfo ->
                            CardItem.fromInfo(
                                cardInfo,
                                globalConfig.layoutConfigs.getConfig(CardsContext.Screen("recommendations_block"))
                            )
                        }
                },
                CardsParams.ParamsForType(
                    CardsType.ContentRecommendations(
                        ContentIdentity.movie(id)
                    )
                )
            ).also {
                previousId = id
                observeItemsListStateLoading = it
            }.observe()

    /**
     * Does nothing and returns null until invoke has created a loader. After that it always
     * targets the loader for the latest id.
     */
    fun handleScrollNearToEnd() = observeItemsListStateLoading?.handleScrollNearToEnd()
}
