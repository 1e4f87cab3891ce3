/*
 * Pairs a purchasable product with a pending flag, so that diffed lists key the item by the
 * product id.
 */
package by.a1.common.payments.contentPaymentOptions

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.features.difflist.WithId

class ProductToStatus(
    val product: Purchasable.Product,
    val pending: Boolean,
) : WithId {
    val productId = product.id
    override val id: String
        get() = productId
}
