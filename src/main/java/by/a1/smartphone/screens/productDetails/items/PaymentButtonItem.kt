/*
 * Wraps one purchasable product as a list item whose id is constant.
 */
package by.a1.smartphone.screens.productDetails.items

import by.a1.common.content.purchasableContent.Purchasable
import com.talnemex.difflist.WithId

data class PaymentButtonItem(
    val product: Purchasable.Product
) : WithId {
    override val id = "PaymentButtonItem"
}
