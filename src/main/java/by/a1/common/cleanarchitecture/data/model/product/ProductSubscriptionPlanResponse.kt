/*
 * Describes a subscription plan: its phases, the phase marked eligible, and the in-app SKU, which
 * is read from the key android_product_id.
 */
package by.a1.common.cleanarchitecture.data.model.product

import com.google.gson.annotations.SerializedName

data class ProductSubscriptionPlanResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("phases") val phases: List<ProductPhaseResponse>? = null,
    @SerializedName("eligible_phase") val eligiblePhase: ProductPhaseResponse? = null,
    @SerializedName("android_product_id") val inAppSku: String? = ""
)
