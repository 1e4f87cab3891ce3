/*
 * Renders an incremental, possibly offline list of content items as a vertical grid on a
 * RecyclerView. Each showState call picks the span count from the class of the first item and
 * toggles the loading and offline views. It then gives the adapter a header row, the items and,
 * while more pages load, a trailing loading item. The last state is kept so setHeader can redraw
 * with a new header. Item preview readiness and reaching the end of the list are reported to the
 * presenter when one is attached, and menu offset changes go to a zoom helper.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageZoomHelper
import com.talnemex.androidtv.utils.adapter.VerticalGridAdapterCreator
import com.talnemex.difflist.DiffAdapter
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.iot.widgets.Widget
import com.talnemex.kotlin.extensions.recyclerview.addGridSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContinueWatchingHeader
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router

class ItemsListView(
    private val router: Router,
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineLabel: View,
    private val defaultHeader: Any = StubHeader,
    private val allowCropItemsForSpanCountIfLoading: Boolean = true,
    diffAdapter: DiffAdapter? = null
) : MvpView<ItemsList.Presenter>(), ItemsList.View, CanHandleMenuOffsetChange {
    private val focusScrollHelper = ScrollToFocusHelper.vertical(
        focusOffset = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    )
    /**
     * When an adapter is supplied, createAdapter is skipped, and this view does not wire preview
     * readiness into it.
     */
    private val adapter = diffAdapter ?: createAdapter()
    /**
     * Starts with 3 spans, and showState replaces that count once items arrive.
     */
    private val gridLayoutManager = GridLayoutManagerAndroidTv(
        list.context,
        3,
        focusScrollHelper
    )
    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange

    private var header: Any = defaultHeader
    private var lastShowState: MayOfflineState<ItemsListState<*>>? = null

    /**
     * Before the first showState the header is only stored. After it, the last state is shown
     * again so the new header appears at once.
     */
    fun setHeader(header: Any) {
        this.header = header
        lastShowState?.let {
            showState(it)
        }
    }

    override fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>) {
        lastShowState = mayOfflineState
        val state = mayOfflineState.state
        val items = state.items
        // The exact class of the first item sets the row width for the whole list, so subclasses
        // fall through to the poster default. For example, a NewsItem first gives 2 columns and an
        // unmatched item gives 6. An empty list leaves the span count unchanged.
        items.firstOrNull()?.let { firstItem ->
            val itemsInRow = when (firstItem::class) {
                in previewItemsTypes, in iotWidgetItemsTypes -> iotWidgetItemsInRow
                in continueWatchingItemsClass -> continueWatchingItemsInRow
                NewsItem::class -> newsItemsInRow
                SegmentItem::class -> 1
                else -> posterItemsInRow
            }
            // The count is set only when it changes, because each change also resets the prefetch
            // count.
            if (gridLayoutManager.spanCount != itemsInRow) {
                gridLayoutManager.spanCount = itemsInRow
                onSpanCountChanged()
            }
        }
        // Offline takes priority over loading, so neither the spinner nor the trailing loading
        // item appears while offline.
        val isLoading = !mayOfflineState.isOffline && state.isLoading
        val isIncrementalLoading = isLoading && items.isNotEmpty()
        loadingIndicator.setVisible(isLoading && items.isEmpty())
        offlineLabel.setVisible(mayOfflineState.isOffline && items.isEmpty())
        // With no items, the header style follows the loading flag, so a list still loading its
        // first page keeps the segment header style.
        val useSegmentHeader = items.firstOrNull()?.let {
            val clazz = it::class
            clazz in itemTypesWithSegmentHeader
        } ?: isLoading

        // listOfNotNull drops the loading item when isIncrementalLoading is false, and the header
        // row is always first.
        adapter.showItems(
            listOfNotNull(
                PageHeader(header, useSegmentHeader),
                *cropItemsForSpanCountIfLoading(isIncrementalLoading, items).toTypedArray(),
                LoadingItem.takeIf { isIncrementalLoading }
            )
        )
    }

    /**
     * The callback reads presenter on each call, so notifications made while no presenter is
     * attached are dropped.
     */
    private fun createAdapter(): DiffAdapter {
        return VerticalGridAdapterCreator.createAdapter(router) { contentId ->
            presenter?.onItemReadyForPreview(contentId)
        }
    }

    private fun cropItemsForSpanCountIfLoading(
        isIncrementalLoading: Boolean,
        items: List<*>
    ) = if (
        isIncrementalLoading &&
        allowCropItemsForSpanCountIfLoading &&
        items.isNotEmpty() &&
        items.size % gridLayoutManager.spanCount != 0
    ) {
        // Take only the items that fill complete rows of the grid
        val itemsPerPage = items.size / gridLayoutManager.spanCount * gridLayoutManager.spanCount
        // For example, 14 items with 6 spans give 14 / 6 * 6 = 12, so two items stay hidden until
        // loading stops. A list whose size is already a multiple of the span count is shown whole.
        items.subList(0, itemsPerPage)
    } else items

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        menuOffsetChangeHandler.handleMenuOffsetChange(offset, maxMenuOffset)
    }

    private fun onSpanCountChanged() {
        // Prefetches five rows' worth of items, for example 30 items at 6 spans.
        gridLayoutManager.initialPrefetchItemCount = 5 * gridLayoutManager.spanCount
    }

    init {
        list.itemAnimator = null
        list.layoutManager = gridLayoutManager
        list.setRecycledViewPool(VerticalGridAdapterCreator.createRecycledViewPool())
        list.adapter = adapter
        list.addGridSpaceDecoration(
            resources.getDimensionPixelSize(R.dimen.grid_items_divider_size),
            setOf(
                SegmentViewHolder::class,
                PageHeaderViewHolder::class,
                ContinueWatchingHeaderViewHolder::class
            )
        )
        // Asks the presenter for the next page when the list nears its end, and does nothing while
        // no presenter is attached.
        list.addOnEndReachedListener {
            presenter?.onScrollNearToEnd()
        }
        // Assigned here because the val has no initializer. The zoom helper is given the offline
        // and loading views along with a grid zoom helper for the list.
        menuOffsetChangeHandler = MainScreenPageZoomHelper(
            list.context,
            listOf(offlineLabel, loadingIndicator),
            listOf(MainScreenPageGridZoomHelper(list, focusScrollHelper))
        )
        gridLayoutManager.isItemPrefetchEnabled = true
        // Sets the prefetch count for the initial 3 spans before any items arrive.
        onSpanCountChanged()
    }

    companion object {
        const val posterItemsInRow = 6
        private const val previewItemsInRow = 4
        private const val newsItemsInRow = 2
        private const val continueWatchingItemsInRow = 1
        private const val iotWidgetItemsInRow = 4
        private const val headerSize = 1

        private const val typedHoldersPoolSize = 20

        /**
         * Matched against the class of the first item to decide the segment header flag passed to
         * PageHeader.
         */
        private val itemTypesWithSegmentHeader = setOf(
            CollectionWithItems::class,
            ShortSegmentItem::class,
            SearchResultSegmentItem::class,
            ContentByProductSegment::class,
            ContinueWatchingHeader::class
        )
        private val previewItemsTypes = setOf(
            OnAirChannelItem::class,
            ProgramEventInfoItem::class,
            MatchHighlightItem::class,
            MatchInfoItem::class
        )
        private val continueWatchingItemsClass = setOf(
            WatchedItem.Movie::class,
            WatchedItem.Episode::class,
            ContinueWatchingHeader::class,
        )
        private val iotWidgetItemsTypes = setOf(
            Widget.Linechart::class,
            Widget.Piechart::class,
            Widget.Barchart::class,
            Widget.Switch::class,
            Widget.Event::class,
        )
    }
}
