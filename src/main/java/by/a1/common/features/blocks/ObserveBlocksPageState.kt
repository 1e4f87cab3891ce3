/*
 * Builds the state of a blocks page from the page item for pageId, turning navigation pages into
 * blocks and loading block chunks as the visible index range changes. Once every chunk has loaded,
 * it appends the cards of the page's expandable collection, if it has one, filtered by the current
 * filters value. The shared isAllLoaded flag gates that second stream. The card observer that
 * stream creates also receives scroll-near-end calls. Filter count previews and banner stream
 * loading use helpers built from the same scope.
 */
package by.a1.common.features.blocks

import by.a1.common.api.PaginationParams
import by.a1.common.content.banners.GetBigBanners
import by.a1.common.content.banners.GetMiddleBanners
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.blocks.ObserveBlocksByChunks
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardCollectionsRepository
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.cards.cases.CardsCountForFilter
import by.a1.common.content.cards.cases.ObserveCardsForCollection
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.kotlin.extensions.coroutine.stateFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

import toothpick.Scope

class ObserveBlocksPageState(
    private val scope: Scope,
    private val pageId: String,
    private val displayedListState: DisplayedListState,
    isBannerBeforePages: Boolean = false,
) : CanHandleScrollNearToEnd {
    /**
     * Stays null until the expandable collection stream first builds its card observer, so
     * scroll-near-end calls before then do nothing.
     */
    private var canHandleScrollNearToEnd: CanHandleScrollNearToEnd? = null
    /**
     * Created once, from the first page that has an expandable block, and kept for later pages.
     */
    private var cardsCountForFilter: CardsCountForFilter? = null
    private var observeCardsForCollection: ObserveCardsForCollection? = null
    /**
     * Overwritten with the collection's filters each time the collection flow emits. The card
     * stream collects it, so a new value restarts card loading with that filter.
     */
    var filters = MutableStateFlow<CollectionFiltersItem?>(null)
    private val getBlocksWithItems: GetBlocksWithItemsForPage =
        scope.getInstance(GetBlocksWithItemsForPage::class.java, null).apply {
            // Hands both banner loaders to the block loader as a pair before any chunk is
            // requested.
            phoneBanners = scope.getInstance(GetBigBanners::class.java, null) to scope.getInstance(GetMiddleBanners::class.java, null)
        }

    private val observePageItem: ObservePageItem =
        scope.getInstance(ObservePageItem::class.java, null)

    private val observeBlocksByChunks = ObserveBlocksByChunks(
        getBlocksWithItems,
        displayedListState.visibleIndexRangeFlow,
        isBannerBeforePages
    )

    /**
     * Starts false and is written from each chunk state inside the combine below. When it turns
     * true, the expandable card stream starts.
     */
    private val isAllLoaded = stateFlow(false)

    private val cardCollectionsRepository: CardCollectionsRepository =
        scope.getInstance(CardCollectionsRepository::class.java, null)

    /**
     * transformLatest cancels the previous page's streams whenever a new page item arrives. Pages
     * that are neither Blocks nor Navigation produce no state.
     */
    operator fun invoke(): Flow<BlocksPageState> = observePageItem(pageId).transformLatest {
        val blocks = it as? PageItem.Blocks
            ?: (it as? PageItem.Navigation)?.toBlocks(it.info.name)
        if (blocks != null) {
            setCardsCountForFilter(blocks)
            emitAll(
                combine(
                    observeBlocksByChunks(blocks),
                    isAllLoaded.transformLatest { isAllLoaded ->
                        if (isAllLoaded) emitAll(observeExpandableItems(blocks))
                        else emit(ItemsListState.empty(false))
                    }
                ) { blocksListState, expandedCardsFlow ->
                    isAllLoaded.value = blocksListState.isAllLoaded
                    // Only expanded-card loading is reported, and only after all blocks have
                    // loaded. Chunk loading alone never sets isLoading here.
                    val isExpandedCardsLoading = (blocksListState.isAllLoaded && expandedCardsFlow.isLoading)
                    ItemsListState(
                        items = blocksListState.blocksWithItems + expandedCardsFlow.items,
                        isLoading = isExpandedCardsLoading,
                    )
                }.map { blocksListState ->
                    BlocksPageState(
                        page = blocks,
                        collection = blocks.expandedCardsBlock?.collection,
                        items = blocksListState
                    )
                }
            )
        } else {
            emitAll(emptyFlow())
        }
    }

    private fun setCardsCountForFilter(blockPage: PageItem.Blocks) {
        if (cardsCountForFilter == null && blockPage.expandedCardsBlock != null) {
            cardsCountForFilter = CardsCountForFilter(scope, blockPage.expandedCardsBlock!!.collection.id)
        }
    }

    fun loadStream(item: BigBannerItem) {
        getBlocksWithItems.loadStreamForBanner.value = item
    }

    suspend fun previewFilterResultCount(filterItem: CollectionFiltersItem): Int {
        // Returns 0 when no page with an expandable block has been seen.
        return cardsCountForFilter?.invoke(filterItem) ?: 0
    }

    private fun getExpandableCollectionFlow(expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock): Flow<CardCollection> {
        return cardCollectionsRepository.getFlow(expandedCardsBlock.collection.id).onEach {
            // Side effect that resets the filter to whatever the collection carries on every
            // emission.
            filters.value = it.filters
        }
    }

    private fun observeExpandableItems(
        page: PageItem.Blocks,
    ): Flow<ItemsListState<Any>> {
        val expandedCardsBlock = page.expandedCardsBlock
        return if (expandedCardsBlock != null) {
            // The collection flow is switched to the endless filters flow. Each collection
            // emission therefore restarts from the current filter, and each filter change restarts
            // card observation.
            getExpandableCollectionFlow(expandedCardsBlock)
                .transformLatest { emitAll(filters) }
                .transformLatest { filterItem ->
                    val observeCardsForCollection = this@ObserveBlocksPageState.observeCardsForCollection ?: ObserveCardsForCollection(
                        scope = scope,
                        firstParams = PaginationParams(),
                        cardsContext = expandedCardsBlock.context,
                        visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
                        observePreviewItem = ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
                    ).also {
                        canHandleScrollNearToEnd = it
                        this@ObserveBlocksPageState.observeCardsForCollection = it
                    }
                    emitAll(
                        observeCardsForCollection(filterItem)
                            .filterNot { collectionList ->
                                collectionList.isLoading && collectionList.items.isEmpty()
                            }
                            .map { collectionList ->

                                val cardItems =
                                    collectionList.mapItems {
                                        CardItem.fromInfo(
                                            cardInfo = it,
                                            layoutType = expandedCardsBlock.collection.layoutSettings,
                                            collectionId = page.expandedCardsBlock!!.collection.id
                                        )
                                    }

                                // Fixed order: title, the filter if any, the empty marker or the
                                // cards, then a trailing loader. For example, a loading state with
                                // 20 cards and a filter yields 23 items: title, filter, 20 cards,
                                // LoadingItem.
                                val allItems = buildList {
                                    add(BlockTitle(expandedCardsBlock.id, expandedCardsBlock.title))
                                    filterItem?.let { add(it) }
                                    if (!collectionList.isLoading && collectionList.items.isEmpty())
                                        add(EmptyItem)
                                    addAll(cardItems.items)
                                    if (collectionList.isLoading)
                                        add(LoadingItem)
                                }

                                ItemsListState<Any>(allItems, collectionList.isLoading)
                            }
                    )
                }
                .onStart {
                    // A placeholder emitted before the collection arrives, so the page shows a
                    // loader right after the blocks finish.
                    emit(ItemsListState<Any>(items = listOf(LoadingItem), isLoading = true))
                }
        } else {
            // With no expandable block, a single empty, non-loading state lets the combine emit
            // and leaves the blocks unchanged.
            flowOf(ItemsListState.empty<Any>(false))
        }
    }

    override fun handleScrollNearToEnd() {
        // Forwards to the card observer for paging. There is no effect before it exists.
        canHandleScrollNearToEnd?.handleScrollNearToEnd()
    }
}
