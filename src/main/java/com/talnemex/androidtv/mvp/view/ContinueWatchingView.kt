/*
 * Builds the continue-watching screen on top of an ItemsListView that drives the given list,
 * loading indicator and offline label. The adapter made here maps watched movies, watched
 * episodes, loading rows, two kinds of page header and the continue-watching header to their
 * layouts and view holders. Opening a watched item goes through the router to the player, and
 * deleting one goes to whichever presenter is attached when the click happens.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.holders.WatchedEpisodeWithDeleteViewHolder
import com.talnemex.androidtv.holders.WatchedMovieWithDeleteViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.presenter.ContinueWatchingPresenter
import com.talnemex.androidtv.utils.adapter.AdapterCreationContext
import com.talnemex.androidtv.utils.adapter.register
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.ContinueWatchingHeader
import by.a1.common.content.base.LoadingItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router

class ContinueWatchingView(
    private val router: Router,
    list: RecyclerView,
    loadingIndicator: View,
    offlineLabel: View,
    defaultHeader: Any = StubHeader,
    allowCropItemsForSpanCountIfLoading: Boolean = true
) : MvpView<ContinueWatchingPresenter>() {
    companion object {
        /**
         * Caps the recycled pool of loading and header rows at one view each, while watched items
         * keep defaultMaxRecycledViewCount.
         */
        private const val MAX_RECYCLED_HEADER_VIEWS = 1
    }

    /**
     * Holds the list logic; this class only supplies its adapter and item callbacks.
     */
    val itemsView: ItemsListView

    init {
        // The adapter is built during construction, before any presenter is attached, which is why
        // its callbacks read presenter only when clicked.
        itemsView = ItemsListView(
            router,
            list,
            loadingIndicator,
            offlineLabel,
            defaultHeader,
            allowCropItemsForSpanCountIfLoading,
            createContinueWatchingAdapter()
        )
    }

    private fun createContinueWatchingAdapter() = DiffAdapterFactory<AdapterCreationContext>(20) {
        register(
            WatchedItem.Movie::class.java,
            R.layout.item_movie_watched_with_delete,
            defaultMaxRecycledViewCount,
            false,
            {
                // The router used here comes from the AdapterCreationContext made at the end of
                // this method, so it is this view's router.
                WatchedMovieWithDeleteViewHolder(
                    it,
                    { item -> this@register.router.showPlayer(item.identity) },
                    { item -> presenter?.removeItem(item) }
                )
            },
            null
        )
        register(
            WatchedItem.Episode::class.java,
            R.layout.item_series_watched_with_delete,
            defaultMaxRecycledViewCount,
            false,
            {
                WatchedEpisodeWithDeleteViewHolder(
                    it,
                    { item -> this@register.router.showPlayer(item.identity) },
                    { item -> presenter?.removeItem(item) }
                )
            },
            null
        )
        // Loading rows use StubViewHolder, so they only show the row layout.
        register(
            LoadingItem::class.java,
            R.layout.item_loading_row,
            MAX_RECYCLED_HEADER_VIEWS,
            true,
            { StubViewHolder<LoadingItem>(it) },
            null
        )

        // Page headers are told apart by the class of their header item
        register(
            PageHeader::class.java,
            R.layout.item_grid_title_header,
            MAX_RECYCLED_HEADER_VIEWS,
            true,
            { PageHeaderViewHolder<TitleHeader>(it, TitleViewHolder(it)) },
            { it.headerItem?.javaClass == TitleHeader::class.java }
        )
        // A PageHeader whose header item is null, or of another class, matches neither predicate.
        register(
            PageHeader::class.java,
            R.layout.item_grid_empty_header,
            MAX_RECYCLED_HEADER_VIEWS,
            true,
            { PageHeaderViewHolder<StubHeader>(it, StubViewHolder(it)) },
            { it.headerItem?.javaClass == StubHeader::class.java }
        )
        // ContinueWatchingHeader needs no predicate because it is the only registration for its
        // class.
        register(
            ContinueWatchingHeader::class.java,
            R.layout.item_in_grid_header,
            MAX_RECYCLED_HEADER_VIEWS,
            true,
            { ContinueWatchingHeaderViewHolder(it) },
            null
        )
    }.createAdapter(AdapterCreationContext(router) {})
}
