/*
 * Gson model of one subscription as returned by the subscriptions endpoints, with its plan,
 * optional current and next phases, autorenew details, and cancellable and access flags.
 */
package by.a1.common.content.subscriptions.dtos

import by.a1.common.payments.products.dtos.NestedProductDto
import by.a1.common.payments.products.dtos.PhaseDto
import com.google.gson.annotations.SerializedName

/**
 * Only the plan and the two Booleans are non-null here; expiry, status, phases and autorenew may
 * be absent.
 */
data class SubscriptionDto internal constructor(
    @SerializedName("id")
    val id: String,
    @SerializedName("expires_at")
    val expiresAt: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("plan")
    val plan: NestedProductDto,
    @SerializedName("phase")
    val phase: PhaseDto?,
    @SerializedName("next_phase")
    val nextPhase: PhaseDto?,
    @SerializedName("autorenew")
    val autorenew: AutorenewDto?,
    @SerializedName("cancellable")
    val cancellable: Boolean,
    @SerializedName("access_granted")
    val accessGranted: Boolean
)
