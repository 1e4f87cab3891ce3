/*
 * Handles an unsubscribe tap: each call asks runWithPinCheck for the Unsubscribe action and hands
 * it a block that passes the held subscription to the fragment's onSubscriptionClick.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.users.security.PinManager
import com.talnemex.smartphone.screens.common.runWithPinCheck

/**
 * Fragment and subscription are fixed at construction, so every invocation acts on the same item.
 */
internal class UnsubscribeButtonClick(
    private val fragment: SubscriptionsFragment,
    private val subscription: SubscriptionItem
) : Function0<Unit> {
    override fun invoke() {
        // onSubscriptionClick is called only from the block handed to runWithPinCheck under
        // PinAction.Unsubscribe.
        fragment.runWithPinCheck(
            PinManager.PinAction.Unsubscribe
        ) {
            fragment.onSubscriptionClick(subscription)
        }
    }
}
