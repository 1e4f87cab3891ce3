/*
 * Drives a screen that shows one list of cards, choosing the source by the kind of data.pageType:
 * product cards, season episodes, continue watching, favourites or a collection page. Each source
 * reports its paginating loader through onItemsListStateChanged into itemsListStateLoading, and
 * all sources read the shared displayedListState. observeCardsState turns the chosen source into a
 * Flow of SingleCollectionState, which stateHandler maps into page state. Grid scrolls update the
 * visible range and focus and ask the last reported loader for more items. Filters, filter
 * previews and banner streams always go through observeSingleCollectionState, whatever the page
 * type.
 */
package by.a1.common.features.viewmodels.singleCollection

import androidx.lifecycle.ViewModel
import by.a1.common.api.PaginationParams
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.products.ObserveProductCards
import by.a1.common.content.series.ObserveEpisodes
import by.a1.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import by.a1.common.features.cards.ObserveWithCards
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.ui.pagestate.pageStateMapper
import by.a1.common.utils.MayOfflineOrLoading
import by.a1.smartphone.screens.singleCollection.ObserveSingleCollectionState
import by.a1.smartphone.screens.singleCollection.SingleCollectionState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.KTP

class SingleCollectionViewModel(
    private val data: SingleCollectionScreenData,
    scope: Scope = KTP.openRootScope().openSubScope(SingleCollectionViewModel::class),
) : ViewModel(),
    CanHandleScrollNearToEnd, FilterableViewModel {
    /**
     * Set to the latest filter each time previewFilterResultCount receives one, including filters
     * with no group selection.
     */
    override var intermediateFilters: CollectionFiltersItem? = null

    /**
     * Holds whichever loader a source last passed to its onItemsListStateChanged callback; while
     * it is null, scroll-near-end calls do nothing.
     */
    private var itemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>? = null

    /**
     * Shared by every source, so one visible range and focused index from handleGridScroll steers
     * all of them.
     */
    val displayedListState = DisplayedListState()

    private val observeEpisodes = ObserveEpisodes(
        scope = scope,
        onItemsListStateChanged = { itemsListStateLoading = it },
        observeItemsListStateLoading = itemsListStateLoading,
        visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
    )

    private val observeProductCards = ObserveProductCards(
        scope = scope,
        onItemsListStateChanged = { itemsListStateLoading = it },
        observeItemsListStateLoading = itemsListStateLoading,
        visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
    )

    /**
     * Built for every page type because filters, previewFilterResultCount and loadStream use it;
     * only a CollectionScreen supplies a real pageId.
     */
    private val observeSingleCollectionState = ObserveSingleCollectionState(
        scope = scope,
        pageId = (data.pageType as? CardsScreenTypes.CollectionScreen)?.pageId.orEmpty(),
        firstParams = PaginationParams(),
        visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
        observePreviewItem = ObserveFocusedOrRandomPreviewStream(
            scope,
            displayedListState,
        ),
        onItemsListStateChanged = { itemsListStateLoading = it },
        observeItemsListStateLoading = itemsListStateLoading,
    )

    /**
     * When the page is not ContinueWatching, the content types default to an empty list and the
     * context defaults to a screen context.
     */
    private val observeContinueWatching = ObserveWithCards(
        scope = scope,
        type = CardsType.UserBased.ContinueWatching,
        contentTypes = (data.pageType as? CardsScreenTypes.ContinueWatching)?.contentTypes ?: listOf(),
        cardsContext = (data.pageType as? CardsScreenTypes.ContinueWatching)?.cardsContext
            ?: CardsContext.Screen("continue_watching_block"),
        displayedListState = displayedListState,
        observeItemsListStateLoading = itemsListStateLoading,
        onItemsListStateChanged = { itemsListStateLoading = it },
    )

    /**
     * Uses the same fallbacks as observeContinueWatching, but with a favourites screen context.
     */
    private val observeFavorite = ObserveWithCards(
        scope = scope,
        type = CardsType.UserBased.Favourites,
        contentTypes = (data.pageType as? CardsScreenTypes.Favorite)?.contentTypes ?: listOf(),
        cardsContext = (data.pageType as? CardsScreenTypes.Favorite)?.cardsContext
            ?: CardsContext.Screen("favorites_block"),
        displayedListState = displayedListState,
        observeItemsListStateLoading = itemsListStateLoading,
        onItemsListStateChanged = { itemsListStateLoading = it },
    )

    /**
     * Only the branch for the current page type is collected. List sources are wrapped with
     * flatMapLatest into a SingleCollectionState holding just the items, while the collection
     * source already emits full states.
     */
    private fun observeCardsState(): Flow<SingleCollectionState> {
        return when (val pageType = data.pageType) {
            is CardsScreenTypes.Product -> observeProductCards.invoke(
                CardsParams.ParamsForType(
                    CardsType.ProductCards(pageType.productId),
                    types = listOf(pageType.contentType),
                ),
            ).flatMapLatest { flowOf(SingleCollectionState(items = it)) }

            is CardsScreenTypes.EpisodesFullList -> observeEpisodes(pageType.seasonId)
                .flatMapLatest { flowOf(SingleCollectionState(items = it)) }

            is CardsScreenTypes.ContinueWatching -> observeContinueWatching()
                .flatMapLatest { flowOf(SingleCollectionState(items = it.items)) }

            is CardsScreenTypes.Favorite -> observeFavorite()
                .flatMapLatest { flowOf(SingleCollectionState(items = it.items)) }

            is CardsScreenTypes.CollectionScreen -> observeSingleCollectionState()

            // Person and recommendation lists have screens of their own; here they hold no cards.
            is CardsScreenTypes.PersonCards, is CardsScreenTypes.Recommendations ->
                flowOf(SingleCollectionState(items = emptyList()))
        }
    }

    /**
     * Properties initialise in declaration order, so this must stay below the observe fields that
     * observeCardsState reads, or it would meet them still null.
     */
    val stateHandler = PageStateHandler(
        observeCardsState(),
    ) { stateContent -> pageStateMapper(stateContent.items, stateContent) }

    override val filters = observeSingleCollectionState.filters

    override fun previewFilterResultCount(
        filter: Flow<CollectionFiltersItem>,
    ): Flow<MayOfflineOrLoading<Int>> {
        // transformLatest cancels a count still in progress when a newer filter arrives, so only
        // the latest selection's count is emitted.
        return filter.transformLatest {
            intermediateFilters = it
            // Without a group selection there is nothing to count, so content(null) is emitted and
            // no request is made.
            if (!it.hasGroupSelection()) {
                emit(MayOfflineOrLoading.content(null))
                return@transformLatest
            }
            // Emits loading first so the UI can show progress while the suspending count runs.
            emit(MayOfflineOrLoading.loading())
            val totalCount =
                observeSingleCollectionState.previewFilterResultCount(it)
            emit(MayOfflineOrLoading.content(totalCount))
        }
    }

    override fun handleScrollNearToEnd() {
        itemsListStateLoading?.handleScrollNearToEnd()
    }

    fun loadStream(item: BigBannerItem) {
        observeSingleCollectionState.loadStreamForBanner.value = item
    }

    /**
     * Pagination is requested before the new range is stored. For example, a call with 20..35,
     * isNearToEnd true and focus 22 asks the current loader for more items, then publishes 20..35
     * and 22.
     */
    fun handleGridScroll(visibleIndexRange: IntRange, isNearToEnd: Boolean, focusedIndex: Int) {
        if (isNearToEnd) handleScrollNearToEnd()
        displayedListState.visibleIndexRangeFlow.value = visibleIndexRange
        displayedListState.focusedIndexFlow.value = focusedIndex
    }
}
