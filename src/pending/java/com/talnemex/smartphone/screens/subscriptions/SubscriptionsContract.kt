/*
 * Declares the contract between the subscriptions view and its presenter. The view exposes a
 * router and renders a State wrapped in MayOfflineOrLoading, and the presenter gets click
 * callbacks for subscription and product items. State pairs the two item lists with an optional
 * overlay.
 */
package com.talnemex.smartphone.screens.subscriptions

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.navigation.Router

object SubscriptionsContract {
    interface View {
        val router: Router

        fun renderState(state: MayOfflineOrLoading<State>)
    }

    interface Presenter {
        fun onSubscriptionClick(item: SubscriptionItem)
        fun onUnsubscribeClick(item: SubscriptionItem)
        fun onProductClick(item: ProductItem)
        fun onProductPayButtonClick(item: ProductItem)
    }

    /**
     * A null overlay means the state holds neither a PIN check nor an alert dialog.
     */
    data class State(
        val subscriptions: List<SubscriptionItem>,
        val products: List<ProductItem>,
        val overlay: Overlay?
    )

    /**
     * Sealed, so State carries at most one overlay at a time: either a PIN check or an alert
     * dialog.
     */
    sealed class Overlay {
        data class Pin(val state: PinCodeValidationHelper.State) : Overlay()
        data class Dialog(val state: AlertDialogState) : Overlay()
    }
}
