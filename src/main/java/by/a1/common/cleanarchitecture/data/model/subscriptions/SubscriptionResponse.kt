/*
 * Describes one subscription, with its plan, current and next phase, and autorenew details each
 * held in its own nested response type.
 */
package by.a1.common.cleanarchitecture.data.model.subscriptions

import by.a1.common.cleanarchitecture.data.model.product.NestedProductResponse
import by.a1.common.cleanarchitecture.data.model.product.ProductPhaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable: strings default to empty, while nested objects and flags default to
 * null.
 */
data class SubscriptionResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("expires_at")
    val expiresAt: String? = "",
    @SerializedName("status")
    val status: String? = "",
    @SerializedName("plan")
    val plan: NestedProductResponse? = null,
    @SerializedName("phase")
    val phase: ProductPhaseResponse? = null,
    @SerializedName("next_phase")
    val nextPhase: ProductPhaseResponse? = null,
    @SerializedName("autorenew")
    val autorenew: SubscriptionsAutorenewResponse? = null,
    @SerializedName("cancellable")
    val cancellable: Boolean? = null,
    @SerializedName("access_granted")
    val accessGranted: Boolean? = null
)
