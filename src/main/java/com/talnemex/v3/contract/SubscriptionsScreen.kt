package com.talnemex.v3.contract

import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.SubscriptionsScreenContent
import com.talnemex.v3.navigation.Router

object SubscriptionsScreen {
    interface View {
        val router: Router
        val paymentFlowView: PaymentFlow.View
        val unsubscribeFlowView: UnsubscribeFlow.View

        fun showState(state: ScreenState<SubscriptionsScreenContent>)
    }

    interface Presenter {
        fun showDetails(product: ProductItem)
        fun showDetails(subscription: SubscriptionItem)
    }
}
