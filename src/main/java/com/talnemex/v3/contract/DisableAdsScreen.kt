package com.talnemex.v3.contract

import com.talnemex.v3.items.ProductItem

object DisableAdsScreen {
    interface View {
        val paymentFlowView: PaymentFlow.View

        fun renderState(state: State)
        fun closePaymentFlow()
    }

    interface Presenter {
        fun showDetails(item: ProductItem)
    }

    /**
     * Ads can be turned off by one of the products, or are off already by a subscription.
     */
    sealed class State {
        object Loading : State()
        object Subscribed : State()
        data class AvailableInProducts(val producst: List<ProductItem>) : State()
    }
}
