/*
 * Models the results of checking whether content can be watched, from loading, through blockers
 * such as purchase, age, subscription, platform or EULA, to ready to watch. Callers can branch
 * exhaustively on the sealed hierarchy.
 */
package com.talnemex.v3.items

import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.content.subscriptions.items.SubscriptionItem

sealed class WatchAvailabilityState {
    object Loading : WatchAvailabilityState()
    data class Unavailable(
        val message: String? = null
    ) : WatchAvailabilityState()

    /**
     * Groups the two states that carry purchase options, so both can be handled through the shared
     * options property.
     */
    sealed class WithPurchases : WatchAvailabilityState() {
        abstract val options: PurchaseOptions

        data class PurchaseRequired(override val options: PurchaseOptions) : WithPurchases()
        data class AuthRequired(override val options: PurchaseOptions) : WithPurchases()
    }

    data class BlockedByAgeRestriction(val minAge: Int) : WatchAvailabilityState()
    data class AdultCheckRequired(val minAge: Int) : WatchAvailabilityState()
    data class UnpaidSubscription(val subscription: SubscriptionItem) : WatchAvailabilityState()
    /**
     * Both fields have defaults, so ReadyToWatch() means no PIN and no watch progress.
     */
    data class ReadyToWatch(
        val pinRequired: Boolean = false,
        val watchedPercents: Int? = null
    ) : WatchAvailabilityState()
    data class RestrictedForPlatform(val platforms: List<String>) : WatchAvailabilityState()
    data class EulaAcceptanceRequired(val sentence: SentenceWithLinks) : WatchAvailabilityState()
}
