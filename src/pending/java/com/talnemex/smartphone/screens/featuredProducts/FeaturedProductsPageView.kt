/*
 * Shows featured products in a vertical list, or a loading spinner or an offline label when there
 * is nothing to show. The presenter pushes each new state into showState. That call updates the
 * two indicators, diffs the items into the adapter, and attaches the adapter to the list the first
 * time.
 */
package com.talnemex.smartphone.screens.featuredProducts

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import by.a1.smartphone.R
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.FeaturedProductCompactViewHolder
import com.talnemex.v3.viewholders.FeaturedProductViewHolder
import com.talnemex.widgets.AppCompatProgressBar

class FeaturedProductsPageView(view: View, router: Router) : MvpView<FeaturedProductsPagePresenter>() {
    private val list: RecyclerView = view.findViewById(R.id.list)
    private val loadingIndicator: AppCompatProgressBar = view.findViewById(R.id.loadingIndicator)
    private val offlineLabel: TextView = view.findViewById(R.id.offlineLabel)

    /**
     * Full and Compact items each get their own layout and view holder, and both send a tapped
     * product to the router's details screen.
     */
    private val adapter = DiffAdapter.create {
        register(
                FeaturedProductItem.Full::class.java,
                R.layout.item_featured_product,
                defaultMaxRecycledViewCount,
                false,
                { itemView ->
                    FeaturedProductViewHolder(itemView, {
                        router.showFeaturedProductDetailsInfo(it)
                    })
                },
                null)
        register(
                FeaturedProductItem.Compact::class.java,
                R.layout.item_featured_product_compact,
                defaultMaxRecycledViewCount,
                false,
                { itemView ->
                    FeaturedProductCompactViewHolder(itemView, {
                        router.showFeaturedProductDetailsInfo(it)
                    })
                },
                null)
    }

    init {
        list.disableDefaultChangeAnimation()
        list.layoutManager = LinearLayoutManager(list.context)
    }

    /**
     * An empty list while online shows the spinner, and an empty list while offline shows the
     * offline label. Any non-empty list hides both, whether online or not.
     */
    fun showState(mayOfflineState: MayOfflineState<List<FeaturedProductItem>>) {
        val state = mayOfflineState.state
        val isContentEmpty = state.isEmpty()
        loadingIndicator.setVisible(isContentEmpty && !mayOfflineState.isOffline)
        offlineLabel.setVisible(isContentEmpty && mayOfflineState.isOffline)
        adapter.showItems(state)
        // The adapter is attached only on the first call, after it already holds items, so later
        // updates go through the diff instead of replacing the list's adapter.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }
}
