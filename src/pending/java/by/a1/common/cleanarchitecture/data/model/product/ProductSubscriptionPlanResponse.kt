/*
 * Describes a subscription plan: its phases, the phase marked eligible, and the in-app SKU, which
 * is read from the key android_product_id.
 */
package by.a1.common.cleanarchitecture.data.model.product

import unnamed.hn7

data class ProductSubscriptionPlanResponse(
    @hn7("id") val id: String? = "",
    @hn7("name") val name: String? = "",
    @hn7("phases") val phases: List<ProductPhaseResponse>? = null,
    @hn7("eligible_phase") val eligiblePhase: ProductPhaseResponse? = null,
    @hn7("android_product_id") val inAppSku: String? = ""
)
