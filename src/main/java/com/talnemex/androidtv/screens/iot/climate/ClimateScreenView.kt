/*
 * Builds the climate screen as a vertical list: a fixed title header followed by up to two
 * collections of things, each shown as a horizontal segment of thing cards. The constructor wires
 * a single-column grid layout, the row adapter and scroll helpers to the given RecyclerView. After
 * that, renderState replaces the rows whenever the presenter sends new collections. Menu offset
 * changes go to a zoom helper that shares the list's focus-scroll helper, and an optional orb
 * callback hears whether the list is scrolled to its top.
 */
package com.talnemex.androidtv.screens.iot.climate

import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.androidtv.utils.adapter.AdapterCreationContext
import com.talnemex.androidtv.utils.adapter.HorizontalListAdapterCreator
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.NoTransitionClick
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.features.iot.CollectionWithThings
import com.talnemex.iot.holders.IotThingItemViewHolder
import com.talnemex.iot.interfaces.items.LocalThingItem
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.utils.Log
import com.talnemex.v3.navigation.Router

class ClimateScreenView(
    list: RecyclerView,
    canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs?,
    router: Router
) : MvpView<ClimateScreen.Presenter>(), ClimateScreen.View, CanHandleMenuOffsetChange {
    /**
     * Scrolls the focused row to the top guideline offset; the same instance goes to the grid zoom
     * helper in init, so zooming and focus scrolling use one alignment.
     */
    private val focusScrollHelper = ScrollToFocusHelper.vertical(
        resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    )
    /**
     * A span count of 1 turns the grid into a single column, one row per header or segment.
     */
    private val gridLayoutManager = GridLayoutManagerAndroidTv(
        list.context,
        spanCount = 1,
        focusScrollHelper = focusScrollHelper,
    )
    /**
     * Built once and passed on every render, so the diff adapter always sees the same title row
     * object.
     */
    private val titleRow =
        PageHeader(TitleHeader(resources.getString(R.string.nav_menu_smart_home)), needShrinkForSegmentHeader = true)

    /**
     * Opens the screen of the clicked thing, found by its thing id.
     */
    private val thingClickListener = NoTransitionClick<LocalThingItem> { item ->
        router.showThing(item.thing.id)
    }

    /**
     * Top-level rows come in two registered kinds, headers and CollectionWithThings segments. Each
     * segment holder gets its own nested adapter for LocalThingItem cards. The creation context's
     * onItemFocused and the segment's onMoreClick are no-ops.
     */
    val adapter = DiffAdapterFactory<AdapterCreationContext>(
        defaultMaxRecycledViewCount = 20,
        build = {
            // Header rows are matched only when their header item is a MainPageLogoHeader
            register(
                PageHeader::class.java,
                layoutRes = R.layout.item_grid_promo_header,
                createHolder = { _, view ->
                    PageHeaderViewHolder<MainPageLogoHeader>(
                        view,
                        nestedHolder = StubViewHolder(view)
                    )
                },
                genericFieldMatcher = { it.headerItem?.javaClass == MainPageLogoHeader::class.java }
            )
            register(
                CollectionWithThings::class.java,
                layoutRes = R.layout.item_segment,
                createHolder = { adapterCreationContext, view ->
                    SegmentViewHolder<CollectionWithThings>(
                        itemView = view,
                        router = router,
                        onItemFocused = adapterCreationContext.onItemFocused,
                        adapter = DiffAdapter.create {
                            // Before each card holder is created, the card view's width and pivot
                            // are overridden from item_thing_width.
                            register<LocalThingItem>(
                                layoutRes = R.layout.item_thing,
                                createHolder = { _, view ->
                                    HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(
                                        view,
                                        R.dimen.item_thing_width
                                    )
                                    IotThingItemViewHolder(
                                        itemView = view,
                                        transitedItemClickListener = thingClickListener
                                    )
                                },
                            )
                        },
                        onMoreClick = {})
                }
            )
        }
    ).createAdapter(
        AdapterCreationContext(
            router = router,
            onItemFocused = {},
        )
    )
    /**
     * Assigned in init, because it needs the list's context and the focus-scroll helper.
     */
    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange

    init {
        // With no item animator, rows swapped by showItems appear without change animations.
        list.itemAnimator = null
        list.layoutManager = gridLayoutManager
        list.adapter = adapter

        // Prefetch lets rows be bound before they scroll into view; the initial count is set to 5
        // items.
        gridLayoutManager.isItemPrefetchEnabled = true
        gridLayoutManager.initialPrefetchItemCount = 5

        menuOffsetChangeHandler = MainScreenPageZoomHelper(
            context = list.context,
            nestedHandlers = listOf(MainScreenPageGridZoomHelper(list, focusScrollHelper))
        )
        // Created only when a callback is given. It passes true or false as the list reaches or
        // leaves its top.
        canHandleContentPlaceForOrbs?.let {
            RecylerViewScrolledToTopHandler(
                list,
                onScrolledToTopChanged = {
                    canHandleContentPlaceForOrbs.handleContentHasPlaceForOrbs(it)
                })
        }
    }

    override fun renderState(
        things: CollectionWithThings?,
        discoveredThings: CollectionWithThings?

    ) {
        // A null collection is logged as 0 items.
        Log.d(this,"things-${things?.items?.size ?: 0}" + "  " + "discovered devices-${discoveredThings?.items?.size ?: 0}")
        // listOfNotNull drops null collections. For example, things with 3 items and null
        // discoveredThings give two rows: the title row and the things segment. If both are null,
        // only the title row is left.
        adapter.showItems(
            listOfNotNull(
                titleRow,
                things,
                discoveredThings
            )
        )
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        // Passed on to the zoom helper built in init.
        menuOffsetChangeHandler.handleMenuOffsetChange(offset, maxMenuOffset)
    }
}
