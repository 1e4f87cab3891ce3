/*
 * Wraps a product DTO as a list item carrying its plans, images and payment state. Both factories
 * copy the id and name, with a null name becoming an empty string, and build plans through
 * ProductPlans.fromDto, one of them also passing a promo code.
 */
package com.talnemex.v3.items

import by.a1.common.content.images.Image
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.difflist.WithId
import by.a1.common.payments.products.dtos.ProductDto
import java.io.Serializable

data class ProductItem(
    override val id: String,
    val name: String,
    val productPlans: ProductPlans,
    val images: Image? = null,
    val paymentStatus: PaymentStatus = PaymentStatus.Idle
) : WithId, Serializable {
    /**
     * Derived at construction from paymentStatus, so copy() with a new status recomputes both.
     */
    val pending = paymentStatus is PaymentStatus.Pending
    val paymentError = paymentStatus as? PaymentStatus.Error

    companion object {
        fun fromDto(data: ProductDto) = ProductItem(
            id = data.id,
            name = data.name ?: "",
            productPlans = ProductPlans.fromDto(data.plans)
        )

        fun fromDtoWithPromo(data: ProductDto, promo: PromoCodeItem) = ProductItem(
            id = data.id,
            name = data.name ?: "",
            productPlans = ProductPlans.fromDto(data.plans, promo)
        )
    }
}
