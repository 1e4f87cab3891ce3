package by.a1.common.features.viewmodels.cardCollection

import androidx.lifecycle.ViewModel
import by.a1.common.content.CardsContext
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.ui.pagestate.pageStateMapper
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.smartphone.screens.collectionDetails.ObserveCollectionDetailsState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope

class CollectionViewModel(
    cardsContext: CardsContext.CollectionId,
    cardCollection: CardCollection?,
    scope: Scope,
    useStateMapper: Boolean = true,
) : ViewModel(), CanHandleScrollNearToEnd, FilterableViewModel {
    private val observeCardsForCollection: ObserveCollectionDetailsState
    override val filters: MutableStateFlow<CollectionFiltersItem?>
    override var intermediateFilters: CollectionFiltersItem? = null

    val displayedListState = DisplayedListState()

    /**
     * Runs before stateHandler below, because property initializers and init blocks run in
     * declaration order.
     */
    init {
        observeCardsForCollection = ObserveCollectionDetailsState(
            scope = scope,
            cardsContext = cardsContext,
            visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
            observePreviewItem = ObserveFocusedOrRandomPreviewStream(
                scope,
                displayedListState,
            ),
            cardCollection = cardCollection,
        )
        filters = observeCardsForCollection.filters
    }

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<MayOfflineOrLoading<Int>> =
        filter.transformLatest {
            // Set even when the count query is later cancelled, so it always holds the last
            // previewed filter.
            intermediateFilters = it
            // Without a group selection there is nothing to count, so null content is emitted and
            // no query is made.
            if (it.hasGroupSelection().not()) {
                emit(MayOfflineOrLoading.content(null))
                return@transformLatest
            }
            emit(MayOfflineOrLoading.loading())
            val data = observeCardsForCollection.previewFilterResultCount(it)
            emit(MayOfflineOrLoading.content(data))
        }


    /**
     * Must stay after the init block, which assigns observeCardsForCollection. With useStateMapper
     * false, the mapper returns null.
     */
    val stateHandler = PageStateHandler(observeCardsForCollection(), pageStateMapper = {
        if (useStateMapper) pageStateMapper(it.cardsListState, it)
        else null
    })

    override fun handleScrollNearToEnd() {
        observeCardsForCollection.handleScrollNearToEnd()
    }


    fun onScroll(
        visibleIndexRange: IntRange,
        isNearToEnd: Boolean,
        focusedIndex: Int,
    ) {
        // Paging is requested before the visible range and focus are published.
        if (isNearToEnd) handleScrollNearToEnd()
        displayedListState.visibleIndexRangeFlow.value = visibleIndexRange
        displayedListState.focusedIndexFlow.value = focusedIndex
    }


}
