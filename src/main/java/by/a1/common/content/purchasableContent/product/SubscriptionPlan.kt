/*
 * Converts a SubscriptionPlanDto into a serializable SubscriptionPlan. It passes id, name and
 * inAppSku through unchanged and converts each phase with Phase.fromData.
 */
package by.a1.common.content.purchasableContent.product

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.payments.products.dtos.SubscriptionPlanDto
import java.io.Serializable

@StabilityInferred(parameters = 1)
data class SubscriptionPlan(
    val id: String,
    val name: String,
    val phases: List<Phase>?,
    val inAppSku: String?
) : Serializable {

    companion object {
        fun fromDto(subscriptionPlanDto: SubscriptionPlanDto): SubscriptionPlan {
            return SubscriptionPlan(
                id = subscriptionPlanDto.id,
                name = subscriptionPlanDto.name,
                phases = subscriptionPlanDto.phases?.map { Phase.fromData(it) } ?: emptyList(),
                inAppSku = subscriptionPlanDto.inAppSku
            )
        }
    }

}
