/*
 * Turns paged product card data into a flow of horizontal card items and refreshes the cards near
 * the range the user can see. It reuses a list-state loader passed in, or else builds one over the
 * products repository starting from the given params. Each list state that has finished loading or
 * already holds items is paired with the latest visible range, passed through the cards updater,
 * and mapped to card items.
 */
package by.a1.common.content.products

import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsUpdater
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import toothpick.Scope

class ObserveProductCards(
    scope: Scope,
    val observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>?,
    val visibleIndexRangeFlow: Flow<IntRange>,
    private val onItemsListStateChanged: (ObserveItemsListStateLoading<CardsParams, CardInfo>) -> Unit,
) {

    /**
     * Both dependencies are resolved once, at construction, from the Toothpick scope.
     */
    private val productsRepository: ProductsRepository = scope.getInstance(ProductsRepository::class.java, null)
    private val cardsUpdater: CardsUpdater = scope.getInstance(CardsUpdater::class.java, null)

    /**
     * Both levels use flatMapLatest, so a newer list state or a newer visible range cancels the
     * update still running for the previous one.
     */
    operator fun invoke(initialParams: CardsParams.ParamsForType): Flow<List<CardItem>> {

        // A loader created here is handed to the callback; a supplied loader leaves initialParams
        // unused.
        return (observeItemsListStateLoading ?: ObserveItemsListStateLoading<CardsParams, CardInfo>(
            loadItemsInteractor = { productsRepository.requestCardsChunk(it) },
            firstNextChunkParams = initialParams,
        ).also { onItemsListStateChanged(it) })
            .invoke()
            // Skip the empty state that is emitted while the first chunk is still loading
            .filter { !it.isLoading || it.items.isNotEmpty() }
            .flatMapLatest { listState ->
                visibleIndexRangeFlow.flatMapLatest { visibleRange ->

                    cardsUpdater.updateListStateNearVisibleRange(listState, visibleRange, CardsContext.Empty)

                }.map {
                    // Every card gets the same horizontal layout settings, whatever its type.
                    it.items.map { CardItem.fromInfo(it, CardLayoutSettings(CardLayoutType.HORIZONTAL, false)) }
                }
            }
    }
}
