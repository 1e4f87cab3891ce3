/*
 * Renders a paged list state into a grid RecyclerView and switches the loading, offline and empty
 * indicators. Construction sets up the grid layout manager and forwards scroll and end-reached
 * events to the presenter. Each showState call sets span count and padding from the first item's
 * class, updates indicator visibility, and passes the items to the diff adapter. The adapter is
 * attached to the list on the first showState, after it has received its first items.
 */
package com.talnemex.v3.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.MayOfflineState
import by.a1.common.content.base.LoadingItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.navigation.Router

class ItemsListView(
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        private val router: Router,
        private val emptyLabel: View? = null,
        private val applyToDiffAdapter: DiffAdapter.() -> Unit = {}
) : MvpView<ItemsList.Presenter>(), ItemsList.View {

    private val adapter = DiffAdapterUtils.createVerticalGridAdapter(router).apply(applyToDiffAdapter)
    // The span count starts at 1 and is replaced in showState. This block runs during
    // construction, before any presenter is attached, so the listeners use presenter?. and events
    // with no presenter are dropped.
    private val layoutManager = GridLayoutManager(list.context, 1).also {
        list.disableDefaultChangeAnimation()
        list.layoutManager = it
        it.initialPrefetchItemCount = prefetchCount

        list.addOnScrollListener {
            // Passes the range of fully visible positions, which is RecyclerView.NO_POSITION (-1)
            // when no item is fully visible.
            presenter?.onScroll(it.findFirstCompletelyVisibleItemPosition(), it.findLastCompletelyVisibleItemPosition())
        }
        list.addOnEndReachedListener {
            presenter?.onScrollNearToEnd()
        }
    }

    override fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>) {
        (mayOfflineState.state.items.firstOrNull())?.let {
            // For example, a first NewsItem or SegmentItem gives one column and zero padding. A
            // first ShortMoviePosterItem gives posters_grid_column_count columns with the default
            // padding.
            val isSingleColumn = it is SegmentItem || singleColumnItemClasses.contains(it::class)
            val columnsCount = when {
                isSingleColumn -> segmentsInRow
                posterItemClasses.contains(it::class) -> list.context.resources.getInteger(R.integer.posters_grid_column_count)
                else -> list.context.resources.getInteger(R.integer.default_grid_column_count)
            }
            val listPadding = when {
                isSingleColumn -> segmentsPadding
                else -> list.context.resources.getDimensionPixelOffset(R.dimen.default_textview_padding)
            }
            list.setPadding(listPadding, listPadding, listPadding, listPadding)
            layoutManager.spanCount = columnsCount
        }

        val isEmpty = mayOfflineState.state.items.isEmpty()
        val offline = mayOfflineState.isOffline
        // The spinner only appears when the list is empty. A loading list that already has items
        // instead gets a LoadingItem row at its end.
        val isLoading = mayOfflineState.state.isLoading && isEmpty

        loadingIndicator.setVisible(isLoading && !offline)
        offlineLabel.setVisible(offline && isEmpty)
        // The empty label shows only when the list is neither offline nor loading, so it never
        // appears together with the spinner or the offline label.
        emptyLabel?.setVisible(!offline && !isLoading && isEmpty)
        adapter.showItems(
                when {
                    // Null entries are dropped before the items reach the adapter, both with and
                    // without the trailing LoadingItem.
                    mayOfflineState.state.isLoading && mayOfflineState.state.items.isNotEmpty() -> mayOfflineState.state.items.filterNotNull() + LoadingItem
                    else -> mayOfflineState.state.items.filterNotNull()
                }
        )

        // The identity check sets the adapter only once. Assigning it again would make the
        // RecyclerView rebind all its views.
        if (list.adapter !== adapter) {
            list.adapter = adapter
        }
    }

    companion object {
        private val singleColumnItemClasses = setOf(NewsItem::class)
        private val posterItemClasses = setOf(ShortSeriesPosterItem::class, ShortMoviePosterItem::class)

        private const val prefetchCount = 4
        private const val segmentsInRow = 1
        private const val segmentsPadding = 0
    }
}
