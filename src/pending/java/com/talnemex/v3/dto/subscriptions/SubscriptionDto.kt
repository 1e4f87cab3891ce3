/*
 * Subscription record from JSON: a required id, plan, cancellable flag and access-granted flag,
 * with optional expiry, status, phase and renewal details.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import by.a1.common.payments.products.dtos.NestedProductDto

class SubscriptionDto(
    val id: String,
    @SerializedName("expires_at") val expiresAt: String?,
    val status: String?,
    val plan: NestedProductDto,
    val phase: PhaseDto?,
    val autorenew: AutorenewDto?,
    val cancellable: Boolean,
    @SerializedName("access_granted") val accessGranted: Boolean
)
