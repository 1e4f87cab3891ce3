/*
 * Gson-mapped subscription record from the API. It nests the product plan, current and next
 * phases, and auto-renewal details, with snake_case JSON keys bound through SerializedName.
 */
package com.talnemex.common.content.subscriptions.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.payments.products.dtos.NestedProductDto
import com.talnemex.common.payments.products.dtos.PhaseDto

/**
 * The Kotlin types make id, plan and both flags non-null, while the date, status, phases and
 * autorenew may be absent.
 */
data class SubscriptionDto(
    val id: String,
    @SerializedName("expires_at")
    val expiresAt: String?,
    val status: String?,
    val plan: NestedProductDto,
    val phase: PhaseDto?,
    @SerializedName("next_phase")
    val nextPhase: PhaseDto?,
    val autorenew: AutorenewDto?,
    val cancellable: Boolean,
    @SerializedName("access_granted")
    val accessGranted: Boolean
)
