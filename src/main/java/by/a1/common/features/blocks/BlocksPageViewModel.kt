/*
 * Drives a blocks page screen by delegating to an ObserveBlocksPageState built from the scope,
 * page id, shared displayed-list state and banner flag. The flow that observer returns when
 * invoked feeds the PageStateHandler, which maps each state through its items list. Scroll
 * callbacks request more items near the end and publish the visible index range into
 * displayedListState, which the observer also holds. Filter previews record the latest filter and
 * compute a result count through the same observer.
 */
package by.a1.common.features.blocks

import androidx.lifecycle.ViewModel
import by.a1.common.content.banners.items.BigBannerItem
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.ui.pagestate.pageStateMapper
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.KTP

class BlocksPageViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(BlocksPageViewModel::class),
    val pageId: String,
    isBannerBeforePages: Boolean = false,
) : ViewModel(), CanHandleScrollNearToEnd, FilterableViewModel {

    /**
     * Set to each filter that previewFilterResultCount receives, before any count is computed.
     */
    override var intermediateFilters: CollectionFiltersItem? = null

    val displayedListState = DisplayedListState()

    private val getBlocksWithItems =
        ObserveBlocksPageState(scope, pageId, displayedListState, isBannerBeforePages)

    override val filters: MutableStateFlow<CollectionFiltersItem?> = getBlocksWithItems.filters

    val stateHandler: PageStateHandler<BlocksPageState> = PageStateHandler(
        getBlocksWithItems(),
        pageStateMapper = { pageStateMapper(it.items, it) }
    )

    fun loadStream(item: BigBannerItem) = getBlocksWithItems.loadStream(item)

    override fun previewFilterResultCount(
        filter: Flow<CollectionFiltersItem>
    ): Flow<MayOfflineOrLoading<Int>> =
        filter.transformLatest { collectionFiltersItem ->
            intermediateFilters = collectionFiltersItem
            // transformLatest cancels an unfinished count when a newer filter arrives. Without a
            // group selection no count is computed and content(null) is emitted.
            if (collectionFiltersItem.hasGroupSelection()) {
                emit(MayOfflineOrLoading.loading())

                emit(
                    MayOfflineOrLoading.content(
                        getBlocksWithItems.previewFilterResultCount(
                            collectionFiltersItem
                        )
                    )
                )
            } else {
                emit(MayOfflineOrLoading.content(null))
            }
        }


    override fun handleScrollNearToEnd() = getBlocksWithItems.handleScrollNearToEnd()

    fun onScroll(visibleIndexRange: IntRange, isNearToEnd: Boolean) {
        if (isNearToEnd) {
            handleScrollNearToEnd()
        }
        displayedListState.visibleIndexRangeFlow.value = visibleIndexRange
    }
}
