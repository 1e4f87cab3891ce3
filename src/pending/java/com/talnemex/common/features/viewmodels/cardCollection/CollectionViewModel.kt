/*
 * Builds an ObserveCollectionDetailsState for one collection and exposes its filters and page
 * state, delegating filter counts and scroll-near-end to it. The preview stream and the
 * visible-index flow share one DisplayedListState. Property initializers run in declaration order,
 * so displayedListState must stay above detailsState, and detailsState above filters and
 * stateHandler.
 */
package com.talnemex.common.features.viewmodels.cardCollection

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.cards.CardCollectionWithItemsListState
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.resolvePageState
import com.talnemex.common.utils.Resource
import com.talnemex.smartphone.screens.collectionDetails.ObserveCollectionDetailsState
import filters.CollectionFiltersHost
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.k_2
import kotlinx.coroutines.flow.transformLatest
import scroll.ScrollNearEndListener
import toothpick.Scope

class CollectionViewModel(
    cardsContext: CardsContext.CollectionId,
    collection: CardCollection?,
    scope: Scope,
    useStateMapper: Boolean = true,
) : CollectionFiltersHost,
    ViewModel(), ScrollNearEndListener {

    /**
     * Overwritten with each filter value that previewFilterResultCount receives.
     */
    override var selectedFilter: CollectionFiltersItem? = null

    val displayedListState: DisplayedListState = DisplayedListState()

    private val detailsState: ObserveCollectionDetailsState =
        ObserveCollectionDetailsState(
            scope = scope,
            cardsContext = cardsContext,
            visibleIndexesFlow = displayedListState.visibleIndexRangeFlow,
            observeFocusedOrRandomPreviewStream = ObserveFocusedOrRandomPreviewStream(
                scope = scope,
                displayedListState = displayedListState,
            ),
            collection = collection,
        )

    override val filters: k_2<CollectionFiltersItem> = detailsState.observeFilters()

    /**
     * When useStateMapper is false, the mapper returns null for every content, so resolvePageState
     * is skipped.
     */
    val stateHandler: PageStateHandler<CardCollectionWithItemsListState> =
        PageStateHandler(
            detailsState.observeState(),
            stateMapper = { content ->
                if (useStateMapper) resolvePageState(content.cardsListState, content) else null
            },
        )

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<Resource<Int>> =
        filter.transformLatest {
            selectedFilter = it
            // Without a group selection, success(null) is emitted at once, with no loading step
            // and no count. Otherwise loading comes first, then the counted total.
            if (!it.hasGroupSelection()) {
                emit(Resource.success(null))
            } else {
                emit(Resource.loading())
                emit(Resource.success(detailsState.countFilterResults(it)))
            }
        }

    /**
     * Forwards directly, so paging is driven by detailsState.
     */
    override fun handleScrollNearToEnd() {
        detailsState.handleScrollNearToEnd()
    }
}
