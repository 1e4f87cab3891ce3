/*
 * One phase of a plan: required billing and type, with optional duration, promos and access
 * period.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import by.a1.common.content.events.dto.PeriodDto
import com.talnemex.v3.dto.PromoInfoData

class PhaseDto(
    val duration: PeriodDto?,
    val billing: BillingDto,
    val promos: List<PromoInfoData>?,
    @SerializedName("access_period") val accessPeriod: PeriodDto?,
    val type: String
)
