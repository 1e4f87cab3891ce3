package by.a1.common.payments.products.subscriptions

/**
 * Both pending ids default to null, so callers may omit either one.
 */
data class SubscriptionsAndProducts(
    val subscriptions: List<SubscriptionListItem>,
    val products: List<PurchaseHistoryListItem>,
    val pendingProductId: String? = null,
    val pendingPlanId: String? = null
)
