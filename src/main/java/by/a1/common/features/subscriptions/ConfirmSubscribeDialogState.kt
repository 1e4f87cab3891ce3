package by.a1.common.features.subscriptions

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.payments.products.items.PlanItem

/**
 * All three fields are nullable: the product name, the plan with the payment method it is paid by,
 * and the names of the products the subscription replaces.
 */
data class ConfirmSubscribeDialogState(
    val productName: String?,
    val planToMethod: Pair<PlanItem, PaymentMethodItem>?,
    val productsToUnsubscribe: List<String>?
)
