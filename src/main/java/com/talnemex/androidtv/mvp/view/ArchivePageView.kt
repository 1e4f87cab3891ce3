/*
 * Connects an archive page's RecyclerView to its presenter and renders presenter state into that
 * list. The view sets up a vertical TV layout manager with focus scrolling and a diff adapter for
 * three row types: channel segments, a loading row and a title header. It forwards scroll events
 * to the presenter. renderState replaces the whole item list on each call. Menu offset changes go
 * to a zoom helper built over the same list and the same focus helper.
 */
package com.talnemex.androidtv.mvp.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.ArchiveChannelItem
import com.talnemex.androidtv.items.ArchiveState
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.androidtv.mvp.contracts.ArchivePage
import com.talnemex.androidtv.utils.adapter.ArchiveAdapterCreator
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import by.a1.common.content.base.LoadingItem
import com.talnemex.v3.navigation.Router

class ArchivePageView(
    override val router: Router,
    private val list: RecyclerView,
    private val header: TitleHeader,
    private val canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs? = null
) : MvpView<ArchivePage.Presenter>(), ArchivePage.View,
    CanHandleMenuOffsetChange {

    /**
     * The layout manager and the grid zoom helper share this one instance, so focus scrolling and
     * zooming use the same top guideline offset.
     */
    private val focusScrollHelper = ScrollToFocusHelper.vertical(
        resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    )

    private val gridLayoutManager = LinearLayoutManagerAndroidTv.vertical(
        list.context,
        false,
        focusScrollHelper = focusScrollHelper
    )

    private val adapter = DiffAdapter.create {
        register(
            ArchiveChannelItem::class.java,
            R.layout.item_segment,
            defaultMaxRecycledViewCount,
            false,
            { _, it ->
                SegmentViewHolder<ArchiveChannelItem>(
                    it,
                    router,
                    adapter = ArchiveAdapterCreator.createAdapter(router),
                    onMoreClick = { channelItem -> router.showArchiveChannelPage(channelItem.channel) }
                )
            },
            null
        )

        register(
            LoadingItem::class.java,
            R.layout.item_loading_row,
            defaultMaxRecycledViewCount,
            true,
            { _, it ->
                StubViewHolder<LoadingItem>(
                    it
                )
            },
            null
        )

        register(
            PageHeader::class.java,
            R.layout.item_grid_title_header,
            defaultMaxRecycledViewCount,
            true,
            { _, it ->
                PageHeaderViewHolder<TitleHeader>(
                    it,
                    nestedHolder = TitleViewHolder(it)
                )
            },
            { item: Any -> (item as PageHeader<*>).headerItem?.javaClass == TitleHeader::class.java }
        )
    }

    /**
     * Assigned once in init, after the list and focusScrollHelper are ready.
     */
    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange

    init {
        list.itemAnimator = null
        list.layoutManager = gridLayoutManager
        list.adapter = adapter
        // The presenter is nullable here, so end-reached events that fire while no presenter is
        // attached are dropped.
        list.addOnEndReachedListener { presenter?.onScrolledNearEnd() }

        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = list.layoutManager as LinearLayoutManager
                    val firstVisibleItem = lm.findFirstVisibleItemPosition()
                    val lastVisibleItem = lm.findLastVisibleItemPosition()
                    // The first position is shifted down by one for the header at position 0 and
                    // the last is passed unchanged. With positions 0 to 3 visible, the presenter
                    // receives (-1, 3).
                    presenter?.onScrollCompleted(firstVisibleItem - 1, lastVisibleItem)
                }
            }
        })

        menuOffsetChangeHandler = MainScreenPageZoomHelper(
            context = list.context,
            nestedHandlers = listOf(MainScreenPageGridZoomHelper(recyclerView = list, scrollToFocusHelper = focusScrollHelper)))

        // The scroll-to-top handler is created only when a callback was supplied. It reports
        // whether the content leaves room for orbs.
        canHandleContentPlaceForOrbs?.also {
            RecylerViewScrolledToTopHandler(list) { hasPlace ->
                it.handleContentHasPlaceForOrbs(hasPlace)
            }
        }
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) =
        menuOffsetChangeHandler.handleMenuOffsetChange(offset, maxMenuOffset)

    override fun renderState(state: ArchiveState) {
        val channels = state.channels
        val isLoading = state.isLoading
        // Null channels leave the current list untouched. An empty channel list still shows the
        // header, plus the loading row while loading.
        channels?.also {
            adapter.showItems(
                listOfNotNull(
                    PageHeader(header, true),
                    *channels.toTypedArray(),
                    LoadingItem.takeIf { isLoading }
                )
            )
        }
    }
}
