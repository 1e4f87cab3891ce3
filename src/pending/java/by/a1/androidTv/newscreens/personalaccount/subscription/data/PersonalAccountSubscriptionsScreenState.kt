package by.a1.androidTv.newscreens.personalaccount.subscription.data

/**
 * The defaults give the first screen state: loading is on, both rows focus index 0, and both lists
 * are empty.
 */
data class PersonalAccountSubscriptionsScreenState(
    val isLoading: Boolean = true,
    val lastFocusedMySubscriptionsIndex: Int = 0,
    val lastFocusedAvailableSubscriptionsIndex: Int = 0,
    val currentFocusedSection: PersonalAccountSubscriptionsSection = PersonalAccountSubscriptionsSection.UNKNOWN,
    val subscriptions: List<Subscriptions.TvSubscriptionBundle> = emptyList(),
    val availableProducts: List<Subscriptions.TvSubscriptionBundle> = emptyList(),
    val showPendingProcess: Boolean = false,
    val pendingSubscriptionTitle: String? = null
)
