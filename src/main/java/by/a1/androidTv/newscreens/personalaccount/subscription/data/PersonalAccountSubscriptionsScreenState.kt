/*
 * Immutable snapshot of a subscriptions screen, holding owned subscriptions, purchasable products,
 * per-list focus positions and a pending-process flag with an optional title.
 */
package by.a1.androidTv.newscreens.personalaccount.subscription.data

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem

/**
 * The defaults give the first state: loading, index 0 in both lists, UNKNOWN section, empty lists
 * and nothing pending.
 */
data class PersonalAccountSubscriptionsScreenState(
    val isLoading: Boolean = true,
    val lastFocusedMySubscriptionsIndex: Int = 0,
    val lastFocusedAvailableSubscriptionsIndex: Int = 0,
    val currentFocusedSection: PersonalAccountSubscriptionsSection = PersonalAccountSubscriptionsSection.UNKNOWN,
    val subscriptions: List<SubscriptionItem> = emptyList(),
    val availableProducts: List<Purchasable.Product> = emptyList(),
    val showPendingProcess: Boolean = false,
    val pendingSubscriptionTitle: String? = null
)
