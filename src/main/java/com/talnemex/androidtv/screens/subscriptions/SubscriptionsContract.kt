/*
 * Defines how the subscriptions presenter and view talk: the presenter receives clicks on products
 * and subscriptions, and the view renders one State.
 */
package com.talnemex.androidtv.screens.subscriptions

import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.navigation.Router

object SubscriptionsContract {

    data class State(
            val subscriptions: List<SubscriptionItem>,
            val products: List<ProductItem>,
            val pinInputOverlay: PinCodeValidationHelper.State?
    )

    interface View {
        val router: Router
        /**
         * The wrapper lets the view show offline or loading instead of content.
         */
        fun renderState(state: MayOfflineOrLoading<State>)
    }

    interface Presenter {
        fun onProductClick(item: ProductItem)
        fun onSubscriptionClick(item: SubscriptionItem)
    }
}
