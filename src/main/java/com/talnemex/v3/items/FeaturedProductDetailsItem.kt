/*
 * Holds the display data for one featured product: its plans, description, optional banner and
 * purchase state such as promo code, subscription, pending plan and payment error. It has an id
 * for diff lists and is Serializable. It is built from a product DTO in one of two ways, and the
 * second way keeps only promo-priced plans.
 */
package com.talnemex.v3.items

import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.difflist.WithId
import by.a1.common.payments.products.dtos.ProductDto as FeaturedProductDto
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import java.io.Serializable

data class FeaturedProductDetailsItem(
    override val id: String,
    val plans: ProductPlans,
    val description: FeaturedProductDescriptionItem,
    val banner: FeaturedProductBannerItem?,
    val promo: PromoCodeItem? = null,
    val subscription: SubscriptionItem? = null,
    val pendingPlan: PaymentPlan.SubscriptionPlan? = null,
    val paymentError: PaymentStatus.Error? = null,
    val content: List<ContentByProductSegment> = emptyList()
) : WithId, Serializable {
    companion object {
        /**
         * Only the id, description, plans and banner are taken from the DTO. Promo, subscription,
         * pending plan and error stay null, and content stays empty.
         */
        fun fromDto(dto: FeaturedProductDto) = FeaturedProductDetailsItem(
            id = dto.id,
            description = FeaturedProductDescriptionItem.fromDto(dto),
            plans = ProductPlans.fromDto(dto.plans),
            banner = FeaturedProductBannerItem.fromDto(dto)
        )

        /**
         * Plans are first built with the promo applied, then narrowed to those priced as
         * Price.Promo. If no plan carries a promo price, the plan list ends up empty.
         */
        fun fromDtoForPromo(dto: FeaturedProductDto, promo: PromoCodeItem) = FeaturedProductDetailsItem(
            id = dto.id,
            description = FeaturedProductDescriptionItem.fromDto(dto),
            plans = ProductPlans.fromDto(dto.plans, promo).let { planItem ->
                planItem.copy(plans = planItem.plans.filter { it.price is Price.Promo })
            },
            banner = FeaturedProductBannerItem.fromDto(dto),
            promo = promo
        )
    }
}
