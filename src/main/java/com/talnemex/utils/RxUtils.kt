package com.talnemex.utils

import rx.Subscription

object RxUtils {
    /**
     * Unsubscribes and returns null, so the caller clears its field in one line.
     */
    fun unsubscribe(subscription: Subscription?): Subscription? {
        subscription?.unsubscribe()
        return null
    }
}
