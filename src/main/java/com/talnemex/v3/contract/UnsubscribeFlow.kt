package com.talnemex.v3.contract

import by.a1.common.content.payments.base.UnsubscriptionState.ConfirmRequired.Retention
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.navigation.Router

object UnsubscribeFlow {
    interface View {
        val router: Router

        fun showRetentionDialog(dialog: Retention)
        fun showUnsubscribeDialog(subscription: SubscriptionItem)
    }

    interface Presenter {
        fun onUnsubscribeConfirmed()
    }
}
