/*
 * Builds a serializable Product from a ProductDto. Each plan is converted through
 * SubscriptionPlan.fromDto, and the description and banner are read from the whole DTO. Null plans
 * or markers become empty lists. bestPlan is derived once from plans when the object is
 * constructed.
 */
package by.a1.common.content.purchasableContent.product

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.payments.products.dtos.ProductDto
import by.a1.common.payments.products.items.PhaseItem
import java.io.Serializable

@StabilityInferred(parameters = 1)
data class Product(
    val id: String,
    val title: String,
    val plans: List<SubscriptionPlan>,
    val markers: List<String>,
    val description: FeaturedProductDescriptionItem?,
    val banner: FeaturedProductBannerItem?
) : Serializable {

    companion object {

        fun fromDto(productDto: ProductDto): Product {
            val promoPlans = productDto.plans?.map { SubscriptionPlan.fromDto(it) } ?: emptyList()
            val markers: List<String> = productDto.markers.orEmpty()
            return Product(
                id = productDto.id,
                title = productDto.name,
                plans = promoPlans,
                markers = markers,
                description = FeaturedProductDescriptionItem.fromDto(productDto),
                banner = FeaturedProductBannerItem.fromDto(productDto)
            )
        }
    }


    /**
     * Chooses the first plan whose first phase is PROMO, otherwise the first whose first phase is
     * TRIAL, otherwise simply the first plan. It is null only when plans is empty. For example,
     * plans [TRIAL-first, PROMO-first] yield the second plan.
     */
    val bestPlan: SubscriptionPlan? =
        plans.firstOrNull {
            it.phases?.firstOrNull()?.type == PhaseItem.Type.PROMO
        } ?: plans.firstOrNull() {
            it.phases?.firstOrNull()?.type == PhaseItem.Type.TRIAL
        } ?: plans.firstOrNull()
}
