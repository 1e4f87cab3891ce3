/*
 * Defines the contract for the purchase options screen: the state the view renders, the view's
 * close and navigation abilities, and the four click handlers the presenter exposes.
 */
package com.talnemex.androidtv.screens.contentPurchaseOptions

import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PurchaseOptions
import com.talnemex.v3.navigation.Router

object ContentPurchaseOptionsContract {
    data class State(
        val content: ContentToPurchase,
        val options: PurchaseOptions
    )

    interface View {
        fun closePaymentFlow()

        fun renderState(state: State)

        val router: Router
    }

    interface Presenter {
        fun onPurchaseClick()

        fun onRentClick()

        fun onSubscriptionClick()

        fun onSeasonsOptionsClick()
    }
}
