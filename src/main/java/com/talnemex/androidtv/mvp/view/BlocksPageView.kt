/*
 * Shows a vertical, paged list of content blocks on a TV screen and reflects the presenter's
 * loading, offline or content state in it. renderState turns each state into loading and offline
 * visibility plus a list of items, optionally led by a PageHeader, which the DiffAdapter displays.
 * Scrolling near the end and items ready for preview are forwarded to the presenter. On
 * non-navigation pages, menu offset changes drive a zoom helper; on navigation pages they only
 * adjust the list's bottom padding.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.androidtv.mvp.contracts.BlocksPage
import com.talnemex.androidtv.utils.adapter.VerticalBlocksAdapterCreator
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.navigation.Router
import kotlin.reflect.KClass

class BlocksPageView(
    override val router: Router,
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineLabel: View,
    private val canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs? = null,
    private var header: Any? = StubHeader,
    isNavigationPage: Boolean
) : MvpView<BlocksPage.Presenter>(), BlocksPage.View, CanHandleMenuOffsetChange {

    companion object {
        /**
         * Exact runtime classes that, when they are the first content item, flag the page header;
         * subclasses of these types do not match.
         */
        private val itemTypesWithSegmentHeader: Set<KClass<out SegmentItem>> = setOf(
            CollectionWithItems::class,
            ShortSegmentItem::class,
            SearchResultSegmentItem::class,
            ContentByProductSegment::class,
            BannersList::class
        )
    }

    /**
     * The scroll helper is shared by the layout manager and the grid zoom helper, so both use the
     * same focus offset.
     */
    private val focusScrollHelper = ScrollToFocusHelper.vertical(
        focusOffset = resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline)
    )
    private val gridLayoutManager: GridLayoutManager =
        GridLayoutManagerAndroidTv(
            list.context,
            1, focusScrollHelper, !isNavigationPage
        )
    /**
     * Items report readiness for preview here; if no presenter is attached, the report is dropped.
     */
    private val adapter: DiffAdapter = VerticalBlocksAdapterCreator.createAdapter(router) {
        presenter?.onItemReadyForPreview(it)
    }

    init {
        // With no item animator, diff updates from showItems appear without change animations.
        list.itemAnimator = null
        list.layoutManager = gridLayoutManager
        list.adapter = adapter
        // The list itself does not take focus, so focus can go to its children.
        list.isFocusable = false

        // Triggers the presenter's next-page loading as the user scrolls near the end of the list.
        list.addOnEndReachedListener {
            presenter?.onHandleScrollNearEnd()
        }
        gridLayoutManager.isItemPrefetchEnabled = true
        gridLayoutManager.initialPrefetchItemCount =
            5
    }

    /**
     * This is null on navigation pages, which makes handleMenuOffsetChange fall back to padding.
     */
    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange? = if (!isNavigationPage)
        MainScreenPageZoomHelper(
            list.context,
            listOf(offlineLabel, loadingIndicator),
            listOf(
                MainScreenPageGridZoomHelper(
                    list,
                    focusScrollHelper
                )
            )
        ) else null

    init {
        // The scrolled-to-top handler is built without keeping a reference, and it reports whether
        // there is room for orbs.
        canHandleContentPlaceForOrbs?.let {
            RecylerViewScrolledToTopHandler(list) { visible ->
                it.handleContentHasPlaceForOrbs(visible)
            }
        }
    }

    override fun renderState(state: MayOfflineOrLoading<List<Any>>) {
        // Loading and Offline states yield no content items, so only the header, if any, is shown.
        val content = (state as? MayOfflineOrLoading.Content<List<Any>>)?.content ?: emptyList()

        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)

        // Content starting with a CollectionWithItems gives true, other content gives false, and
        // empty content gives true only while loading (Offline gives false).
        val hasPageHeaderWithoutTitle =
            content.firstOrNull()?.let { it::class in itemTypesWithSegmentHeader }
                ?: (state is MayOfflineOrLoading.Loading)
        // A null header adds no PageHeader, so the list holds only the content.
        val items = listOfNotNull(
            header?.let { PageHeader(it, hasPageHeaderWithoutTitle) },
            *content.toTypedArray()
        )
        adapter.showItems(items)
    }

    /**
     * The elvis branch runs only when no zoom helper exists, and it sets the bottom padding from
     * the helper's real top focus offset.
     */
    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        menuOffsetChangeHandler?.handleMenuOffsetChange(offset, maxMenuOffset)
            ?: list.setSomePaddings(bottom = focusScrollHelper.realTopFocusOffset)
    }
}
