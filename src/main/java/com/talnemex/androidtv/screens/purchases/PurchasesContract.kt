/*
 * Declares the view and presenter contract for the purchases screen: the view renders a list state
 * that may be offline, and the presenter handles clicks and pagination.
 */
package com.talnemex.androidtv.screens.purchases

import com.talnemex.features.purchases.Purchase
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.navigation.Router

object PurchasesContract {
    interface View {
        fun renderState(state: MayOfflineState<ItemsListState<Purchase>>)
    }

    interface Presenter {
        fun onPurchaseClick(router: Router, item: Purchase)
        /**
         * Called when scrolling nears the end of the list, so the next page can be requested.
         */
        fun onScrollNearEnd()
    }
}
