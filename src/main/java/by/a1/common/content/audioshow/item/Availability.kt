/*
 * Bundles an audioshow's watch availability state with the callbacks the UI calls for purchases,
 * products, rents, adult check, EULA, sign-in, subscriptions and product or rent details.
 */
package by.a1.common.content.audioshow.item

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PlanItem

/**
 * As a data class, equals also compares the lambda fields, and lambdas usually compare equal only
 * by reference.
 */
data class Availability(
    val state: WatchAvailabilityState,
    val goToPurchases: () -> Unit,
    val goToProducts: () -> Unit,
    val goToRents: () -> Unit,
    val onAdultCheckAccepted: () -> Unit,
    val onAdultCheckDeclined: () -> Unit,
    val onEulaAccepted: () -> Unit,
    val goToSignIn: () -> Unit,
    val goToSubscriptions: () -> Unit,
    val showProductDetails: (PurchasableIdentity.Product) -> Unit,
    val showRentDetails: (PlanItem.Rent) -> Unit,
)
