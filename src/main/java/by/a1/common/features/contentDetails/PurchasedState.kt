/*
 * Three purchase states for content details, including a loading phase.
 */
package by.a1.common.features.contentDetails

sealed class PurchasedState {
    data object Loading : PurchasedState()
    data object Purchased : PurchasedState()
    data object NotPurchased : PurchasedState()
}
