/*
 * Pairs a product with its purchase status so that one value carries both to the plans screen.
 */
package by.a1.smartphone.screens.payments.productPlans

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PurchasableStatus

data class ProductPlansState(
    val status: PurchasableStatus,
    val product: Purchasable.Product,
)
