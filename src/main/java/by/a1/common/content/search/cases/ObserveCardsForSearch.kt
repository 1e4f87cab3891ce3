/*
 * Builds a paged flow of search cards from SearchRepository and keeps one incremental loader alive
 * while the query and filters stay unchanged. invoke either reuses that loader or builds a new
 * one. Each list state it emits is then passed, with the latest visible index range, through
 * CardsUpdater. handleScrollNearToEnd forwards to the current loader. previewCount counts results
 * for a candidate filter set under the last query without touching the loader.
 */
package by.a1.common.content.search.cases

import by.a1.common.api.PaginationParams
import by.a1.common.content.CardsContext
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsUpdater
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.search.SearchRepository
import by.a1.common.content.stream.ObservePreviewItemInterface
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ObserveCardsForSearch(
    scope: Scope,
    private val cardsContext: CardsContext,
    private val resourceTypes: List<String>,
    private val firstParams: PaginationParams,
    private val visibleIndexRangeFlow: Flow<IntRange>,
    observePreviewItem: ObservePreviewItemInterface,
) : CanHandleScrollNearToEnd {

    private val cardsRepository: SearchRepository = scope.getInstance()
    /**
     * The updater is given the preview observer once here, before any flow from invoke uses it.
     */
    private val cardsUpdater: CardsUpdater = scope.getInstance<CardsUpdater>().apply {
        this.observePreviewItem = observePreviewItem
    }

    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>? =
        null
    /**
     * Together with lastQuery, this is compared by equality on each invoke to decide whether the
     * existing loader and its loaded pages can be kept.
     */
    private var lastFilters: CollectionFiltersItem? = null
    private var lastQuery: String? = null

    operator fun invoke(
        filtersItem: CollectionFiltersItem? = null,
        query: String,
    ): Flow<ItemsListState<CardInfo>> {
        // A new query or filter set starts paging from scratch
        if (lastFilters != filtersItem || lastQuery != query) {
            this.lastFilters = filtersItem
            this.lastQuery = query
            // Clearing the loader makes the run block below build a fresh one that starts again
            // from firstParams.
            this.observeItemsListStateLoading = null
        }
        val loading = observeItemsListStateLoading
            ?: run {
                // With no filters, the request carries an empty filter map.
                val apiParams = filtersItem?.buildApiParams() ?: emptyMap()
                ObserveItemsListStateLoading<CardsParams, CardInfo>(
                    { params ->
                        cardsRepository.getCardsForSearch(params as CardsParams.ParamsForSearch)
                    },
                    CardsParams.ParamsForSearch(
                        query = query,
                        resourceTypes = resourceTypes,
                        filtersParams = apiParams,
                        pagination = firstParams,
                    ),
                )
            }.also { observeItemsListStateLoading = it }
        // The outer flatMapLatest drops the previous update work when a new list state arrives.
        // The inner one restarts it whenever the visible range changes.
        return loading()
            .flatMapLatest { state ->
                cardsUpdater.run {
                    visibleIndexRangeFlow.flatMapLatest { visibleIndexRange ->
                        updateListStateNearVisibleRange(
                            itemsListState = state,
                            visibleIndexRange = visibleIndexRange,
                            cardsContext = cardsContext,
                        )
                    }
                }
            }
    }

    suspend fun previewCount(filtersItem: CollectionFiltersItem?): Int? {
        val apiParams = filtersItem?.buildApiParams() ?: emptyMap()
        // If invoke has never run, the count is requested with an empty query.
        val query = lastQuery ?: ""
        return cardsRepository.getCardsCountForSearch(
            CardsParams.ParamsForSearch(
                filtersParams = apiParams,
                query = query,
                resourceTypes = resourceTypes
            )
        )
    }

    override fun handleScrollNearToEnd() {
        // Before the first invoke the loader is null, so scroll events are ignored.
        observeItemsListStateLoading?.handleScrollNearToEnd()
    }
}
