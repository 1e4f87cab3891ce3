package by.a1.common.features.subscriptions

/**
 * All three fields are nullable, and the pair and list contents are untyped.
 */
data class ConfirmSubscribeDialogState(
    val productName: String?,
    val planToMethod: Pair<*, *>?,
    val productsToUnsubscribe: List<*>?
)
