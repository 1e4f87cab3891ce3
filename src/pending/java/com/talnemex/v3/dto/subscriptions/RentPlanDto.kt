/*
 * Rental plan data class; Gson reads access_period into availableForDuration and duration into
 * startWatchingInPeriod.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import by.a1.common.content.events.dto.PeriodDto

data class RentPlanDto(
    val id: String,
    val name: String,
    @SerializedName("access_period") val availableForDuration: PeriodDto,
    @SerializedName("duration") val startWatchingInPeriod: PeriodDto,
    val phases: List<PhaseDto>,
    val type: String
)
