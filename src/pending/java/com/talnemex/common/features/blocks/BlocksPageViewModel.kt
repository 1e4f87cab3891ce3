/*
 * Backs a page of blocks by passing its page id, a shared displayed-list state and the
 * collectOnStart flag to one ObserveBlocksPageState, then delegating to it. It republishes that
 * object's collection filters and page state, wrapped in a PageStateHandler. It forwards
 * scroll-near-end and big-banner clicks. For previews, it turns a stream of filters into
 * result-count resources.
 */
package com.talnemex.common.features.blocks

import androidx.lifecycle.ViewModel

import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.resolvePageState
import com.talnemex.common.utils.Resource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest

import filters.CollectionFiltersHost
import scroll.ScrollNearEndListener

import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default scope is a subscope of the root scope keyed by this class.
 */
class BlocksPageViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(BlocksPageViewModel::class),
    private val pageId: String,
    collectOnStart: Boolean = false
) : ViewModel(), ScrollNearEndListener, CollectionFiltersHost {

    /**
     * Set by previewFilterResultCount on every filter it receives, including filters with no group
     * selection.
     */
    override var selectedFilter: CollectionFiltersItem? = null;

    /**
     * Handed to ObserveBlocksPageState, so both objects share the same list state.
     */
    val displayedListState = DisplayedListState()

    /**
     * collectOnStart is passed on as the chunked argument.
     */
    private val observeBlocksPageState = ObserveBlocksPageState(
        scope = scope,
        pageId = pageId,
        displayedListState = displayedListState,
        chunked = collectOnStart
    )

    override val filters = observeBlocksPageState.collectionFilters

    /**
     * The state's blocks are checked as the page content, and the whole state object is passed as
     * the other states.
     */
    val stateHandler = PageStateHandler(
        state = observeBlocksPageState.observePageState(),
        resolveState = { content ->
            resolvePageState(
                content = content.blocks,
                otherStates = content
            )
        }
    )

    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<Resource<Int?>> {
        // transformLatest cancels a pending count when a newer filter arrives, so only the latest
        // filter's count is emitted.
        return filter.transformLatest { filter ->
            selectedFilter = filter
            // Without a group selection no count is requested and success(null) is emitted.
            if (filter.hasGroupSelection()) {
                // Loading is emitted before the suspending count call, so observers see progress
                // meanwhile.
                emit(Resource.loading())
                val count = observeBlocksPageState.previewFilterResultCount(filter)
                emit(Resource.success(count))
            } else {
                emit(Resource.success(null))
            }
        }
    }

    override fun handleScrollNearToEnd() {
        observeBlocksPageState.handleScrollNearToEnd()
    }

    fun onBigBannerClick(item: BigBannerItem) {
        observeBlocksPageState.selectBanner(item)
    }
}
