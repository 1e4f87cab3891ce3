/*
 * Builds a paged stream of recommendation cards for one movie, keeping the current loader and the
 * movie id it was made for. A call with a new id replaces the loader, and handleScrollNearToEnd
 * forwards to whichever loader is current.
 */
package by.a1.common.content.movies

import by.a1.common.R
import by.a1.common.configs.globalConfig
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.recommendations.ContentRecommendationsRepository
import by.a1.common.content.recommendations.ContentRecommentadionsBeltaRepository
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class GetRecommendedMovies(
    private val recommendationsRepository: ContentRecommendationsRepository,
    private val recommentadionsBeltaRepository: ContentRecommentadionsBeltaRepository
) {

    private var observeItemsListStateLoading:
            ObserveItemsListStateLoading<CardsParams, CardItem>? = null

    private var previousId: String? = null

    operator fun invoke(id: String): Flow<ItemsListState<CardItem>> {
        // Reuse the existing loader only while the same movie is requested
        val loading = observeItemsListStateLoading
        // A different id, or no loader yet, falls through to build a new one; for example,
        // invoke("a") then invoke("b") drops the loader for "a".
        if (loading != null && previousId == id) {
            return loading.invoke()
        }

        // The repository is picked on every chunk load: when the change_recommendation_content
        // flag is true the Belta repository is used, otherwise the default one.
        return ObserveItemsListStateLoading(
            loadItemsInteractor = { params: CardsParams ->
                val cardsRepository = if (
                    !ApplicationBase.instance.resources.getBoolean(R.bool.change_recommendation_content)
                )
                    recommendationsRepository.getCardsChunk(params)
                else
                    recommentadionsBeltaRepository.getCardsChunk(params)

                cardsRepository.mapItems {
                    // Every card uses the layout config of the recommendations_block screen
                    // context.
                    CardItem.fromInfo(
                        it,
                        globalConfig.layoutConfigs.getConfig(
                            CardsContext.Screen("recommendations_block")
                        )
                    )
                }
            },
            firstNextChunkParams = CardsParams.ParamsForType(
                CardsType.ContentRecommendations(ContentIdentity.movie(id))
            )
        ).also {
            // Both fields are set before the trailing () invokes the new loader, so a later call
            // with the same id reuses it.
            previousId = id
            observeItemsListStateLoading = it
        }()
    }

    /**
     * Returns null and does nothing until invoke has created a loader.
     */
    fun handleScrollNearToEnd() = observeItemsListStateLoading?.handleScrollNearToEnd()
}
