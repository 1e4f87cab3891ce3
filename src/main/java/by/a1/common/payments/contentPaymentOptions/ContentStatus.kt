/*
 * Content access is purchasable, pending on listed plan ids, or granted.
 */
package by.a1.common.payments.contentPaymentOptions

sealed class ContentStatus {
    data object AvailableToPurchase : ContentStatus()
    data class Pending(val planIds: List<String>) : ContentStatus()
    data object AccessGranted : ContentStatus()
}
