/*
 * Builds a product's subscription plans from DTOs sorted by price value, and picks one best plan
 * for price display.
 */
package com.talnemex.v3.items

import by.a1.common.payments.products.items.PromoCodeItem
import android.content.res.Resources
import by.a1.common.payments.products.dtos.SubscriptionPlanDto as PlanDto
import java.io.Serializable

data class ProductPlans(
    val bestPlan: PaymentPlan.SubscriptionPlan?,
    val plans: List<PaymentPlan.SubscriptionPlan>
) : Serializable {

    fun formatPrice(resources: Resources, withSecondaryText: Boolean = false, withCondition: Boolean = false): Price.FormattedPrice? =
        bestPlan?.price?.let {
            // Only the best plan's price is formatted, and it is shown as a minimum price when
            // there is more than one plan.
            it.format(resources, withSecondaryText = withSecondaryText, withCondition = withCondition, asMinPrice = plans.size > 1)
        }

    companion object {
        fun fromDto(dto: List<PlanDto>?, promo: PromoCodeItem? = null): ProductPlans {
            // DTOs that fromDto maps to null are dropped, and a null list gives no plans and a
            // null bestPlan.
            val plans = dto?.mapNotNull { PaymentPlan.SubscriptionPlan.fromDto(it, promo) }?.sortedBy { it.price.priceValue() }
                ?: emptyList()
            // Promo plans win over trial plans, otherwise the first plan is taken
            val bestPlan = plans.firstOrNull { it.price is Price.Promo } ?: plans.firstOrNull { it.price is Price.Trial } ?: plans.firstOrNull()
            return ProductPlans(
                bestPlan = bestPlan,
                plans = plans
            )
        }
    }
}
