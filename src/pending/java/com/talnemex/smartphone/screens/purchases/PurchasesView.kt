/*
 * Builds the purchases UI from activity_purchases and renders presenter states into it. The UI has
 * a toolbar whose navigation button finishes the activity, a RecyclerView fed by a DiffAdapter
 * with purchase rows and a loading footer, and three placeholders for loading, offline and empty.
 * Row clicks and reaching the list end are forwarded to the presenter when one is attached.
 */
package com.talnemex.smartphone.screens.purchases

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import by.a1.common.content.purchases.Purchase
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.v3.interactors.offline.MayOfflineState
import by.a1.common.content.base.LoadingItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.difflist.utils.StubViewHolder

class PurchasesView(inflater: RootViewInflater,
                    override val router: Router,
                    activity: Activity) : MvpView<PurchasesContract.Presenter>(), PurchasesContract.View {

    private val view = inflater.inflateRootView(R.layout.activity_purchases)

    private val loadingIndicator: AppCompatProgressBar = view.findViewById(R.id.loadingIndicator)
    private val offlineLabel: TextView = view.findViewById(R.id.offlineLabel)
    /**
     * Declared nullable so a layout without emptyLabel is tolerated; renderState reaches it with a
     * safe call.
     */
    private val emptyLabel: TextView? = view.findViewById(R.id.emptyLabel)
    private val toolbar: Toolbar = view.findViewById(R.id.toolbar)
    private val list: RecyclerView = view.findViewById(R.id.list)

    private val adapter = DiffAdapter.create {
        register<LoadingItem>(R.layout.item_loading) { StubViewHolder(it) }
        register<Purchase>(R.layout.item_purchase) { PurchaseViewHolder(it, ::onPurchaseClick) }
    }

    init {
        toolbar.setNavigationOnClickListener { activity.finish() }
        list.addOnEndReachedListener {
            // presenter is nullable, so end-reached events with no presenter attached are dropped.
            presenter?.onScrollNearEnd()
        }
    }

    private fun onPurchaseClick(item: Purchase) {
        presenter?.onPurchaseClick(item)
    }

    override fun renderState(state: MayOfflineState<ItemsListState<Purchase>>) {
        val isEmpty = state.state.items.isEmpty()
        // At most one placeholder shows, and only for an empty list. Loading while online shows
        // the indicator, offline shows the offline label whether loading or not, and idle online
        // shows the empty label.
        loadingIndicator.setVisible(state.state.isLoading && !state.isOffline && isEmpty)
        offlineLabel.setVisible(state.isOffline && isEmpty)
        emptyLabel?.setVisible(!state.isOffline && !state.state.isLoading && isEmpty)

        // A LoadingItem is appended as a footer only while more items load behind existing ones.
        // For example, 20 purchases plus loading shows 21 rows, while an empty loading list shows
        // none and leaves the full-screen indicator.
        adapter.showItems(if (state.state.isLoading && !state.state.items.isEmpty()) state.state.items + LoadingItem else state.state.items)
        // The adapter is attached on the first render rather than in init, and only once, so later
        // renders just diff new items into it.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }
}
