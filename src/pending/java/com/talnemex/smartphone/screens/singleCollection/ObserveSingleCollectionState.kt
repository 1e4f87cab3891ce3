/*
 * Produces a stream of screen states for one collection page. It watches the page by id and keeps
 * only single-collection emissions. On the first emission it creates the card and card-count
 * helpers and seeds the filter state from the collection's default filters. Each page emission
 * switches to a new combination of big banners, middle banners and filtered cards, cancelling the
 * previous one. Callers share the filter and big-banner state flows, so writing a new filter
 * restarts card loading.
 */
package com.talnemex.smartphone.screens.singleCollection

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.banners.GetBigBanners
import com.talnemex.common.content.banners.GetMiddleBanners
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.cases.CardsCountForFilter
import com.talnemex.common.content.cards.cases.ObserveCardsForCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.stream.ObservePreviewItemInterface
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.features.blocks.ObservePageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import scroll.ScrollNearEndListener
import toothpick.Scope
import ui.IndexRange

class ObserveSingleCollectionState(
    private val scope: Scope,
    private val pageId: String,
    private val firstParams: PaginationParams,
    private val visibleIndexRangeFlow: Flow<IndexRange>,
    private val observePreviewItem: ObservePreviewItemInterface,
) : ScrollNearEndListener {

    /**
     * Starts null and is seeded only from the first page emission, so later page emissions never
     * overwrite a filter the caller has set.
     */
    private val filters = MutableStateFlow<CollectionFiltersItem?>(null)
    private val bigBanners = MutableStateFlow<BigBannerItem?>(null)
    private val getBigBanners: GetBigBanners = scope.getInstance(GetBigBanners::class.java, null)
    private val getMiddleBanners: GetMiddleBanners = scope.getInstance(GetMiddleBanners::class.java, null)
    private val streamRepository: StreamRepository = scope.getInstance(StreamRepository::class.java, null)
    private val observePageItem: ObservePageItem = scope.getInstance(ObservePageItem::class.java, null)
    /**
     * Created once, from the first page's collection id, and reused for every later page emission.
     */
    private var cardsCountForFilter: CardsCountForFilter? = null
    /**
     * Created once, from the first page's collection context, and kept across later page emissions
     * even if that context changes.
     */
    private var cardsForCollection: ObserveCardsForCollection? = null

    fun getFilters(): MutableStateFlow<CollectionFiltersItem?> = filters

    fun getBigBannersState(): MutableStateFlow<BigBannerItem?> = bigBanners

    fun observeState(): Flow<SingleCollectionState> =
        observePageItem.observe(pageId)
            .filterIsInstance<PageItem.SingleCollection>()
            .flatMapLatest { page ->
                val collection = page.collection
                ensureCardsCountFilter(collection)
                ensureCardsForCollection(collection)
                if (filters.value == null) {
                    filters.value = collection.filters
                }
                observeCollectionState(page)
            }

    /**
     * Pairs each card result with the filter that produced it, so the state reports the filter
     * matching its cards; it relies on observeState having created the card helper first.
     */
    private fun observeCardsForFilters(filter: CollectionFiltersItem?) =
        cardsForCollection!!.invoke(filter).map {
            filter to it
        }

    /**
     * combine emits only after all three sources have emitted, so a missing banner block is
     * replaced by flowOf(null) to keep it from blocking the cards.
     */
    private fun observeCollectionState(collection: PageItem.SingleCollection): Flow<SingleCollectionState> =
        combine(
            collection.bigBannersBlock?.let {
                GetBlocksWithItemsForPage.bannersFlow(
                    getBigBanners(it.id),
                    bigBanners,
                    streamRepository,
                )
            } ?: flowOf(null),
            collection.middleBannersBlock?.let {
                getMiddleBanners(it.id)
            } ?: flowOf(null),
            filters.flatMapLatest(::observeCardsForFilters)
        ) { bigBanners, middleBanners, (filter, collectionContent) ->
            val cards = collectionContent.items.map {
                CardItem.fromInfo(it, collection.collection.layoutSettings, collection.collection.id)
            }
            SingleCollectionState(
                collection = collection,
                filters = filter,
                items = listOfNotNull(
                    bigBanners ?: middleBanners,
                    filter
                ) + when {
                    // hasMore is checked first, so an empty page that has more to load yields just
                    // LoadingItem, not EmptyItem.
                    collectionContent.hasMore -> cards + LoadingItem
                    cards.isEmpty() -> listOf(EmptyItem)
                    else -> cards
                }
            )
        }

    private fun ensureCardsCountFilter(collection: CardCollection) {
        if (cardsCountForFilter == null) {
            cardsCountForFilter = CardsCountForFilter(scope, collection.id)
        }
    }

    private fun ensureCardsForCollection(collection: CardCollection) {
        if (cardsForCollection == null) {
            cardsForCollection = ObserveCardsForCollection(
                scope,
                firstParams,
                collection.context,
                visibleIndexRangeFlow,
                observePreviewItem
            )
        }
    }

    /**
     * Does nothing until the first page emission has created the card helper.
     */
    override fun handleScrollNearToEnd() {
        cardsForCollection?.handleScrollNearToEnd()
    }

    /**
     * Returns null until the first page emission has created the count helper.
     */
    suspend fun getCardsCountForFilter(filter: CollectionFiltersItem) =
        cardsCountForFilter?.invoke(filter)

}
