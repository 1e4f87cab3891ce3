/*
 * Declares the presenter and view contract for the featured product details screen. The presenter
 * receives unsubscribe, payment-start and back-press calls, while the view renders offline-aware
 * state, exposes nested payment and unsubscribe flow views, and closes the products flow.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.content.subscriptions.items.SubscriptionItem

object FeaturedProductDetails {
    interface Presenter {
        fun unsubscribe(subscription: SubscriptionItem)
        fun startPaymentFlow(plan: PaymentPlan.SubscriptionPlan)
        fun handleBackButton(): Boolean
    }

    interface View {
        val paymentFlowView: PaymentFlow.View
        val unsubscribeFlowView: UnsubscribeFlow.View
        fun showState(state: MayOfflineState<FeaturedProductDetailsItem>)
        fun closeProductsFlow()
    }
}
