/*
 * Describes what the user must accept before paying: an optional title, a plan and payment-method
 * warning, and conflict lines.
 */
package by.a1.common.payments.paymentFlow

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.payments.products.items.PlanItem

class PaymentAcceptanceRequirement(
    val title: String?,
    val warning: Pair<PlanItem, PaymentMethodItem>?,
    val conflicts: List<String>?,
) {
    /**
     * Null and an empty list both mean no conflicts.
     */
    val hasConflicts = !conflicts.isNullOrEmpty()
    val hasWarning = warning != null
}
