/*
 * Builds the state stream for a collection details screen, pairing a card collection with its
 * current filters and a paged, mapped list of its cards. The collection comes from the repository
 * flow. A given collection can go first when the repository has nothing cached, and it is also the
 * fallback when that flow fails. The first collection seeds the filters, and each filter value
 * drives a card request whose results become card items built with the collection's layout
 * settings. Scroll-near-end events are forwarded to the card observer, and filter result counts
 * can be previewed separately.
 */
package by.a1.smartphone.screens.collectionDetails

import by.a1.common.api.PaginationParams
import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardCollectionsRepository
import by.a1.common.content.cards.CardCollectionWithItemsListState
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.cases.CardsCountForFilter
import by.a1.common.content.cards.cases.ObserveCardsForCollection
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.stream.ObservePreviewItemInterface
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.Scope

class ObserveCollectionDetailsState(
    scope: Scope,
    val cardsContext: CardsContext.CollectionId,
    visibleIndexRangeFlow: Flow<IntRange>,
    observePreviewItem: ObservePreviewItemInterface,
    val cardCollection: CardCollection? = null,
) : CanHandleScrollNearToEnd {

    /**
     * Requests cards in pages of limit 3 and receives the visible index range.
     */
    private val observeCardsForCollection: ObserveCardsForCollection = ObserveCardsForCollection(
        scope,
        PaginationParams(limit = 3),
        cardsContext,
        visibleIndexRangeFlow,
        observePreviewItem = observePreviewItem,
    )

    private val cardsCountForFilter: CardsCountForFilter = CardsCountForFilter(scope, cardsContext.value)

    private val cardCollectionsRepository: CardCollectionsRepository =
        scope.getInstance(CardCollectionsRepository::class.java)
    /**
     * Stays null until the first collection arrives; afterwards it holds whatever filters were
     * last set, including ones assigned from outside.
     */
    var filters = MutableStateFlow<CollectionFiltersItem?>(null)

    operator fun invoke(): Flow<CardCollectionWithItemsListState> {
        // The inner flow follows the filters StateFlow, which never completes, so flatMapLatest
        // cancels it whenever a newer collection is emitted here.
        return getCardCollectionFlow().flatMapLatest { collection ->
            observeCardsForCollection(collection)
        }
    }

    override fun handleScrollNearToEnd() {
        observeCardsForCollection.handleScrollNearToEnd()
    }

    private fun observeCardsForCollection(collection: CardCollection): Flow<CardCollectionWithItemsListState> {
        // Seeds filters only once, so a later emission of the collection does not overwrite
        // filters that were changed after the first one.
        if (filters.value == null) {
            filters.value = collection.filters
        }
        // flatMapLatest drops the card request for the previous filters as soon as a new filter
        // value is set.
        return filters.flatMapLatest { filters ->
            observeCardsForCollection(filters).map { cards ->
                CardCollectionWithItemsListState(
                    collection = collection,
                    filters = filters,
                    cardsListState = ItemsListState(cards.items, cards.isLoading).mapItems { card ->
                        CardItem.fromInfo(
                            card,
                            collection.layoutSettings,
                            collection.id,
                        )
                    },
                )
            }
        }
    }

    private fun getCardCollectionFlow(): Flow<CardCollection> {
        return cardCollectionsRepository.getFlow(
            cardsContext.value,
        ).onStart {
            // The given collection is emitted only when nothing is cached for this id, so the
            // screen has content before the repository delivers.
            if (cardCollection != null) {
                val isCached = cardCollectionsRepository.isCached(cardsContext.value)
                if (!isCached) {
                    emit(cardCollection)
                }
            }
        }
            // fall back to the given collection in case of failure
            .catch { if (cardCollection != null) emit(cardCollection) }
            .distinctUntilChanged()
    }

    /**
     * Counts matching cards for a candidate filter without touching the filters flow.
     */
    suspend fun previewFilterResultCount(filterItem: CollectionFiltersItem): Int =
        cardsCountForFilter(filterItem)
}
