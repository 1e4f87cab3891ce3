/*
 * Builds the observable list state for one blocks page. It watches the page item and turns it into
 * blocks, then streams their items in chunks. Once every block has loaded, it appends an
 * expandable card collection with its own paging. Scroll-near-end events go to that collection's
 * card observer once it exists, and the collection's filters are published through
 * collectionFilters, whose changes re-query the cards. previewFilterResultCount returns 0 until
 * observePageState has seen a page with an expandable block.
 */
package com.talnemex.common.features.blocks

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.ObserveBlocksByChunks
import com.talnemex.common.content.cardCollection.CardCollectionsRepository
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.cards.cases.CardsCountForFilter
import com.talnemex.common.content.cards.cases.ObserveCardsForCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.utils.mutableStateFlowOf
import paging.CardsPage
import scrolling.ScrollNearEndListener
import toothpick.Scope
import toothpick.ktp.extension.getInstance
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

internal class ObserveBlocksPageState(
    private val scope: Scope,
    private val pageId: String,
    private val displayedListState: DisplayedListState,
    chunked: Boolean
) : ScrollNearEndListener {
    /**
     * Stays null until observeExpandableItems first builds the card observer, so scroll events
     * before that are dropped.
     */
    private var scrollListener: ScrollNearEndListener? = null

    override fun handleScrollNearToEnd() {
        scrollListener?.handleScrollNearToEnd()
    }

    /**
     * The same instance is fed to the chunked block observer below and is used by selectBanner.
     */
    private val blocksWithItemsForPage: GetBlocksWithItemsForPage = scope.getInstance()
    private val observePageItem: ObservePageItem = scope.getInstance()
    private val blocksByChunks = ObserveBlocksByChunks(
        blocksWithItemsForPage, displayedListState.visibleIndexRangeFlow, chunked
    )

    /**
     * Feedback flag written from each combined emission; it starts false, so the first emissions
     * carry only block items and no collection.
     */
    private val allLoadedFlow = mutableStateFlowOf(false)
    private val cardCollectionsRepository: CardCollectionsRepository = scope.getInstance()
    /**
     * Created once and reused for every later filter value and page item.
     */
    private var cardsForCollection: ObserveCardsForCollection? = null
    private var cardsCountForFilter: CardsCountForFilter? = null
    val collectionFilters = MutableStateFlow<CollectionFiltersItem?>(null)

    fun observePageState(): Flow<CardsArgs> {
        // flatMapLatest cancels the previous page's combined stream whenever the page item
        // changes; Navigation items are converted with the page name, and any other item type
        // emits nothing.
        return observePageItem.observe(pageId).flatMapLatest { item ->
            val blocks = (item as? PageItem.Blocks) ?: (item as? PageItem.Navigation)?.toBlocks(item.info.name)
            if (blocks != null) {
                ensureCardsCountForFilter(blocks)
                combine(
                    blocksByChunks(blocks),
                    // The expandable collection is only observed once all blocks are loaded
                    allLoadedFlow.flatMapLatest {
                        if (it) observeExpandableItems(blocks)
                        else flowOf(CardsPage.empty(false))
                    }
                ) { blocksState, cardsPage ->
                    allLoadedFlow.value = blocksState.isAllLoaded
                    CardsPage(
                        blocksState.blocksWithItems + cardsPage.items,
                        cardsPage.hasMore.takeIf { blocksState.isAllLoaded } ?: false,
                    )
                }.map { cardsPage -> CardsArgs(blocks, blocks.expandedCardsBlock?.collection, cardsPage) }
            } else emptyFlow()
        }
    }

    fun selectBanner(item: BigBannerItem) {
        // Publishes the chosen banner to the shared block loader, which reacts to its own state
        // flow.
        blocksWithItemsForPage.loadStreamForBanner.value = item
    }

    suspend fun previewFilterResultCount(filtersItem: CollectionFiltersItem): Int {
        // Falls back to 0 when the page has no expandable block or has not been observed yet.
        return cardsCountForFilter?.invoke(filtersItem) ?: 0
    }

    /**
     * Every collection emission overwrites collectionFilters with the collection's own filters.
     */
    private fun getExpandableCollectionFlow(block: PageBlockType.ExpandableCardCollectionBlock) =
        cardCollectionsRepository.getFlow(block.collection.id).onEach {
            collectionFilters.value = it.filters
        }

    /**
     * Emits a single loading item first, then for each page of cards a title, the current filters
     * item if non-null, and an empty placeholder when nothing more is coming. For example, three
     * cards with more to load give title, filters, three cards, then a loading item. Pages that
     * still have more but no items are skipped.
     */
    private fun observeExpandableItems(blocks: PageItem.Blocks): Flow<CardsPage<Any>> {
        // Each new filters value cancels the previous card stream and invokes the observer with
        // that value.
        return blocks.expandedCardsBlock?.let { block ->
            getExpandableCollectionFlow(block).flatMapLatest { collectionFilters }
                .flatMapLatest {
                    (cardsForCollection ?: ObserveCardsForCollection(
                        scope,
                        PaginationParams(),
                        block.context,
                        displayedListState.visibleIndexRangeFlow,
                        ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
                    ).also {
                        // Caching here also makes the observer the scroll target, enabling paging
                        // on scroll.
                        cardsForCollection = it
                        scrollListener = it
                    }).invoke(
                        it
                    ).filterNot { it.hasMore && it.items.isEmpty() }.map { cardsPage ->
                        // Header, filters and an empty placeholder go before the cards, a loading item after them
                        cardsPage.map { CardItem.fromInfo(it, block.collection.layoutSettings, blocks.expandedCardsBlock!!.collection.id) }
                            .let { page ->
                                CardsPage(
                                    listOfNotNull(
                                        TitleBlockItem(block.id, block.title),
                                        it,
                                        EmptyItem.takeIf { !page.hasMore && page.items.isEmpty() }
                                    ) + page.items + listOfNotNull(LoadingItem.takeIf { page.hasMore }),
                                    page.hasMore
                                )
                            }
                    }
                }.onStart {
                    emit(CardsPage(listOf(LoadingItem), true))
                }
        } ?: flowOf(CardsPage.empty(false))
    }

    private fun ensureCardsCountForFilter(blocks: PageItem.Blocks) {
        // Only pages with an expandable block get a counter, and it is built once for the first
        // such collection id.
        if (cardsCountForFilter == null && blocks.expandedCardsBlock != null) {
            cardsCountForFilter = CardsCountForFilter(scope, blocks.expandedCardsBlock!!.collection.id)
        }
    }
}
