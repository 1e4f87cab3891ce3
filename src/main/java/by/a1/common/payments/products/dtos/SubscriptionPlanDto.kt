package by.a1.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

/**
 * Represents a subscription plan, associated with in-app SKU.
 */
data class SubscriptionPlanDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("phases")
    val phases: List<PhaseDto>?,
    @SerializedName("eligible_phase")
    val eligiblePhase: PhaseDto?,
    @SerializedName("android_product_id")
    val inAppSku: String?
)
