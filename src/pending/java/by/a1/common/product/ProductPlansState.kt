/*
 * Pairs a purchase status with the product it describes.
 */
package by.a1.common.product

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PurchasableStatus

data class ProductPlansState(
    val status: PurchasableStatus,
    val product: Purchasable.Product
)
