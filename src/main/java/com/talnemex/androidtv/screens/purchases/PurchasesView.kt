/*
 * Shows the user's purchases as a six-column grid on a TV screen and passes purchase clicks and
 * scroll-near-end events to the presenter. Each call to renderState rebuilds the adapter's list as
 * the title header, then the purchases, then a loading row when more purchases are being loaded.
 * It also chooses which of the loading, offline and empty indicators is visible.
 */
package com.talnemex.androidtv.screens.purchases

import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.features.purchases.Purchase
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.kotlin.extensions.recyclerview.addGridSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.v3.interactors.offline.MayOfflineState
import by.a1.common.content.base.LoadingItem
import com.talnemex.v3.navigation.Router

class PurchasesView(router: Router, inflater: RootViewInflater) :
    MvpView<PurchasesContract.Presenter>(), PurchasesContract.View {
    /**
     * The other view fields are found inside this root view, so it has to be inflated before them.
     */
    private val view = inflater.inflateRootView(R.layout.activity_purchases)

    private val offlineLabel: TextView = view.findViewById(R.id.offlineLabel)
    private val loadingIndicator: ProgressBar = view.findViewById(R.id.loadingIndicator)
    private val emptyLabel: TextView = view.findViewById(R.id.emptyLabel)

    private val list: ExtendedRecyclerView = view.findViewById(R.id.list)

    /**
     * Scrolls the list so the focused item lines up with the top guideline offset.
     */
    private val focusScrollHelper =
        ScrollToFocusHelper.vertical(resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline))

    private val adapter = PurchasesAdapterCreator.createAdapter(router, ::onPurchaseClick)

    /**
     * Six columns; the scroll helper is passed in so that focus changes scroll through it.
     */
    private val gridLayoutManager = GridLayoutManagerAndroidTv(list.context, 6, focusScrollHelper)

    private var header: PageHeader<TitleHeader> = PageHeader(TitleHeader(resources.getString(R.string.my_purchases)))

    private var lastShowState: MayOfflineState<ItemsListState<Purchase>>? = null

    init {
        with(list) {
            itemAnimator = null
            layoutManager = gridLayoutManager
            setRecycledViewPool(PurchasesAdapterCreator.createRecycledViewPool())
            adapter = this@PurchasesView.adapter
            // Grid spacing is not applied to segment, page-header or continue-watching header
            // holders, so those rows keep their own layout.
            addGridSpaceDecoration(
                this@PurchasesView.resources.getDimensionPixelSize(R.dimen.grid_items_divider_size),
                setOf(
                    SegmentViewHolder::class, PageHeaderViewHolder::class,
                    ContinueWatchingHeaderViewHolder::class
                )
            )
            // Acts as paging: reaching the end asks the presenter for the next portion of
            // purchases.
            addOnEndReachedListener { presenter?.onScrollNearEnd() }
        }
        gridLayoutManager.isItemPrefetchEnabled = true
    }

    private fun onPurchaseClick(router: Router, purchase: Purchase) {
        presenter?.onPurchaseClick(router, purchase)
    }

    override fun renderState(state: MayOfflineState<ItemsListState<Purchase>>) {
        lastShowState = state
        val items = state.state.items
        // The loading flag is ignored while offline, so an offline screen never shows a spinner.
        val isLoading = !state.isOffline && state.state.isLoading
        val isEmpty = items.isEmpty()
        // For example, loading with 12 items already shown appends a loading row instead of
        // showing the full-screen indicator.
        val isLoadingInProcess = isLoading && !isEmpty

        // When the list is empty exactly one of these three views is visible: offline label, else
        // spinner, else empty label; none are visible once items exist.
        loadingIndicator.setVisible(isLoading && isEmpty)
        offlineLabel.setVisible(state.isOffline && isEmpty)
        emptyLabel.setVisible(!state.isOffline && isEmpty && !isLoading)

        // takeIf gives null when nothing is loading, and listOfNotNull drops it; the header is
        // always the first entry.
        adapter.showItems(listOfNotNull(header, *items.toTypedArray(), LoadingItem.takeIf { isLoadingInProcess }))
    }
}
