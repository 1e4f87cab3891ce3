/*
 * Gson-mapped plan record: an id, an optional name, phases and eligible phase, and the Android
 * in-app product id read from android_product_id.
 */
package com.talnemex.v3.dto.subscriptions

import by.a1.common.payments.products.dtos.PhaseDto
import com.google.gson.annotations.SerializedName

class PlanDto(
    val id: String,
    val name: String?,
    val phases: List<PhaseDto>?,
    @SerializedName("eligible_phase") val eligiblePhase: PhaseDto?,
    @SerializedName("android_product_id") val inAppSku: String?
)
