/*
 * Groups a purchasable, its chosen plan and status, and the selected payment method, which may be
 * null.
 */
package by.a1.common.payments

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.items.PlanItem

data class PaymentMethodsState(
    val purchasable: Purchasable,
    val plan: PlanItem,
    val status: PurchasableStatus,
    val currentMethod: PaymentMethodItem?,
)
