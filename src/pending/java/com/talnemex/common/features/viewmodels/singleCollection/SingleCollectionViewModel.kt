/*
 * Backs a single-collection page by building an ObserveSingleCollectionState for the page id and
 * feeding it the visible index ranges and a preview-stream observer, both driven by the same
 * DisplayedListState that the UI updates. The screen reads page state through stateHandler, loads
 * further pages via handleScrollNearToEnd and pushes the focused big banner back into the
 * collection state. Filter previews go through previewFilterResultCount, which also records the
 * last previewed filter in the filter property.
 */
package com.talnemex.common.features.viewmodels.singleCollection

import androidx.lifecycle.ViewModel
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.banners.items.BigBannerItem
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.resolvePageState
import com.talnemex.common.utils.Resource
import com.talnemex.smartphone.screens.singleCollection.ObserveSingleCollectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.transformLatest
import filtering.CollectionFiltersHost
import scrolling.ScrollNearEndListener
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The default scope is a sub-scope of the KTP root scope keyed by this class; the collection state
 * and the stream observer share it.
 */
class SingleCollectionViewModel(pageId: String, scope: Scope = KTP.openRootScope().openSubScope(SingleCollectionViewModel::class)) : ViewModel(),
    ScrollNearEndListener, CollectionFiltersHost {
    val displayedListState = DisplayedListState()

    private val collectionState = ObserveSingleCollectionState(
        vmScope = scope,
        pageId = pageId,
        paginationParams = PaginationParams(),
        visibleRanges = displayedListState.visibleIndexRangeFlow,
        streamState = ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
    )

    override var filter: CollectionFiltersItem? = null

    val stateHandler = PageStateHandler(collectionState.observeState) { resolvePageState(it.toPreview(), it) }

    fun setFocusedBanner(item: BigBannerItem) {
        collectionState.bigBannersState.value = item
    }

    override val filters: StateFlow<CollectionFiltersItem>
        get() = collectionState.filters

    override fun handleScrollNearToEnd() = collectionState.handleScrollNearToEnd()

    // Remembers the filter and emits how many cards it would yield; no count without a group selection.
    override fun previewFilterResultCount(filter: Flow<CollectionFiltersItem>): Flow<Resource<Int?>> = filter.transformLatest {
        // The label is needed because the parameter named filter shadows this property inside the
        // lambda.
        this@SingleCollectionViewModel.filter = it
        when {
            !it.hasGroupSelection() -> emit(Resource.success(null))
            else -> {
                // transformLatest cancels this block when a newer filter arrives, so a slow count
                // for an older filter is never emitted after it.
                emit(Resource.loading())
                val count = collectionState.getCardsCountForFilter(it)
                emit(Resource.success(count))
            }
        }
    }
}
