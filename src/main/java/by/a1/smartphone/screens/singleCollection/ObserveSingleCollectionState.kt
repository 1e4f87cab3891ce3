/*
 * Builds a flow of screen state for a single-collection page by watching the page item, keeping
 * only single-collection pages, and merging banners, filters and paged cards into one item list.
 * invoke() creates the card-count and card-loading helpers when the first page arrives, seeds the
 * filters once, and restarts the merged flow for each new page. A new filters value restarts card
 * loading. Filter-count previews and scroll paging go to those helpers, so they return null or do
 * nothing until invoke() is collected and a page has arrived.
 */
package by.a1.smartphone.screens.singleCollection

import by.a1.common.api.PaginationParams
import by.a1.common.content.banners.GetBigBanners
import by.a1.common.content.banners.GetMiddleBanners
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.cases.CardsCountForFilter
import by.a1.common.content.cards.cases.ObserveCardsForCollection
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.stream.ObservePreviewItemInterface
import by.a1.common.content.stream.StreamRepository
import by.a1.common.features.blocks.ObservePageItem

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ObserveSingleCollectionState(
    private val scope: Scope,
    private val pageId: String,
    private val firstParams: PaginationParams,
    private val visibleIndexRangeFlow: Flow<IntRange>,
    private val observePreviewItem: ObservePreviewItemInterface,
    private val observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>?,
    private val onItemsListStateChanged: (ObserveItemsListStateLoading<CardsParams, CardInfo>) -> Unit
) : CanHandleScrollNearToEnd {
    /**
     * Both helpers are built from the first page only; later pages reuse them even if the
     * collection id differs.
     */
    private var cardsCountForFilter: CardsCountForFilter? = null
    private var observeCardsForCollection: ObserveCardsForCollection? = null

    /**
     * Stays null until the first page seeds it; each new value restarts card loading in
     * observeCollectionState.
     */
    val filters: MutableStateFlow<CollectionFiltersItem?> = MutableStateFlow(null)
    val loadStreamForBanner = MutableStateFlow<BigBannerItem?>(null)

    private val getBigBanners = scope.getInstance<GetBigBanners>()
    private val getMiddleBanners = scope.getInstance<GetMiddleBanners>()
    private val getBannerVideoStream = scope.getInstance<StreamRepository>()

    private val observePageItemUseCase: ObservePageItem = scope.getInstance()

    operator fun invoke(): Flow<SingleCollectionState> {
        // The safe cast drops every page type other than SingleCollection instead of failing.
        return observePageItemUseCase(pageId).mapNotNull {
            it as? PageItem.SingleCollection
        }.transformLatest { page ->
            val collection = page.collection
            // These helpers must exist before observeCollectionState runs, because
            // observeCardsForFilters dereferences observeCardsForCollection with !!.
            setCardsCountForFilter(collection)
            setObserveCardsForCollection(collection)
            // Seed the filters from the collection only once
            if (filters.value == null) {
                filters.value = collection.filters
            }
            // Inside transformLatest, a newly emitted page cancels the flow built for the previous
            // page.
            emitAll(observeCollectionState(page))
        }
    }

    private fun setCardsCountForFilter(collection: CardCollection) {
        if (cardsCountForFilter == null) {
            cardsCountForFilter = CardsCountForFilter(scope, collection.id)
        }
    }

    private fun setObserveCardsForCollection(collection: CardCollection) {
        if (observeCardsForCollection == null) {
            observeCardsForCollection = ObserveCardsForCollection(
                scope,
                firstParams,
                collection.context,
                visibleIndexRangeFlow,
                observeItemsListStateLoading,
                observePreviewItem,
                onItemsListStateChanged
            )
        }
    }

    private fun observeCollectionState(page: PageItem.SingleCollection): Flow<SingleCollectionState> {
        // Without a big-banner block, flowOf(null) stands in so that combine still emits.
        val bannersFlow = page.bigBannersBlock?.let {
            GetBlocksWithItemsForPage.bannersFlow(
                it,
                getBigBanners,
                loadStreamForBanner,
                getBannerVideoStream
            )
        } ?: flowOf(null)
        val middleBannersFlow = page.middleBannersBlock?.let {
            getMiddleBanners(it.id)
        } ?: flowOf(null)

        // transformLatest cancels loading for the old filters as soon as new ones are set.
        val contentFlow = filters
            .transformLatest { emitAll(observeCardsForFilters(filters = it)) }

        return combine(
            bannersFlow,
            middleBannersFlow,
            contentFlow
        ) { bigBanners, middleBanners, (filters, contentState) ->
            val contentItems = contentState.items.map { CardItem.fromInfo(it, page.collection.layoutSettings, page.collection.id) }
            // A big banner wins over a middle banner when both are present.
            val banner = bigBanners ?: middleBanners
            // For example, three cards still loading give three cards plus LoadingItem, while zero
            // cards after loading give a single EmptyItem.
            val content = if (contentState.isLoading) {
                contentItems + LoadingItem
            } else {
                contentItems.ifEmpty { listOf(EmptyItem) }
            }
            SingleCollectionState(
                page = page,
                filters = filters,
                items = listOfNotNull(banner, filters) + content
            )
        }
    }

    private fun observeCardsForFilters(filters: CollectionFiltersItem?): Flow<Pair<CollectionFiltersItem?, ItemsListState<CardInfo>>> {
        // The result is paired with the filters that produced it, which the combine step
        // destructures.
        return observeCardsForCollection!!.invoke(filters).map {
            filters to it
        }
    }

    /**
     * Returns null if no page has arrived yet, because the counter is created on the first page.
     */
    suspend fun previewFilterResultCount(filterItem: CollectionFiltersItem): Int? {
        return cardsCountForFilter?.invoke(filterItem)
    }

    /**
     * Does nothing before the first page, because the card loader does not exist yet.
     */
    override fun handleScrollNearToEnd() {
        observeCardsForCollection?.handleScrollNearToEnd()
    }
}
