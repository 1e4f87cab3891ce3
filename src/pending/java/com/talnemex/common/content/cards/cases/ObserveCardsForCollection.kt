/*
 * Streams pages of a collection's cards. A paging loader built on the repository's chunk loader
 * supplies list states, and each state is passed through the card updater again whenever the
 * visible index range changes. The loader is kept across calls to invoke and rebuilt only when the
 * filters differ. Scroll-near-end events are forwarded to it.
 */
package com.talnemex.common.content.cards.cases

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsRepository
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import paging.CardsPage
import scroll.ScrollNearEndListener
import toothpick.Scope
import ui.IndexRange

class ObserveCardsForCollection(
    scope: Scope,
    private val firstParams: PaginationParams,
    private val cardsContext: CardsContext.CollectionId,
    private val visibleIndexRangeFlow: Flow<IndexRange>,
    observePreviewItem: ObservePreviewItemInterface,
) : ScrollNearEndListener {
    private val cardsRepository = scope.getInstance(CardsRepository::class.java)
    /**
     * The preview source is assigned once at construction, before invoke can reach the updater.
     */
    private val cardsUpdater = scope.getInstance(CardsUpdater::class.java).apply {
        this.observePreviewItem = observePreviewItem
    }

    /**
     * Holds the filters of the last invoke call, which the next call compares against to decide
     * whether the kept loader can be reused.
     */
    private var lastFilters: CollectionFiltersItem? = null
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>? =
        null

    /**
     * This does nothing until invoke has created a loader.
     */
    override fun handleScrollNearToEnd() {
        observeItemsListStateLoading?.handleScrollNearToEnd()
    }

    operator fun invoke(lastFilters: CollectionFiltersItem? = null): Flow<CardsPage<CardInfo>> {
        // Equal filters, including null and null, keep the existing loader and its loaded pages.
        // Different filters drop it, so a new loader starting again from firstParams is built
        // below.
        if (this.lastFilters != lastFilters) {
            this.lastFilters = lastFilters
            observeItemsListStateLoading = null
        }

        // The first params combine the collection id, the filter's API params (empty for null
        // filters) and the starting pagination.
        val loading: ObserveItemsListStateLoading<CardsParams, CardInfo> =
            observeItemsListStateLoading ?: ObserveItemsListStateLoading<CardsParams, CardInfo>(
                chunkLoader = cardsRepository::getCardsChunk,
                firstParams = CardsParams.ParamsForCollection(
                    collectionId = cardsContext.value,
                    filterParams = lastFilters?.buildApiParams().orEmpty(),
                    paginationParams = firstParams
                )
            ).also {
                observeItemsListStateLoading = it
            }

        return loading.observeState()
            // Skip empty states while more items are still expected
            .filter { !it.hasMoreItems || it.items.isNotEmpty() }
            .onStart {
                // While the loader has no loaded state yet, the repository's cached state for the
                // loader's current params is emitted first, ahead of the first loaded chunk.
                if (loading.hasLoadedState().not()) {
                    val params = loading.currentParams()
                    emit(cardsRepository.getCachedListStateOrEmpty(params))
                }
            }
            .transformLatest { chunk ->
                emitAll(visibleIndexRangeFlow.transformLatest { range ->
                    emitAll(cardsUpdater.updateListStateNearVisibleRange(chunk, range, cardsContext))
                })
            }
    }
}
