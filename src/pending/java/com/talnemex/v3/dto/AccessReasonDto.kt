/*
 * Gson-mapped access status with an optional rent plan.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class AccessReasonDto(
        val status: String,
        @SerializedName("rent_plan")
        val rentPlan: ReasonPlanDto?
) {
    /**
     * Kotlin names differ from the JSON keys: access_period maps to availableForDuration, and
     * duration maps to startWatchingInPeriod.
     */
    data class ReasonPlanDto(
            val id: String,
            @SerializedName("access_period")
            val availableForDuration: PeriodDto,
            @SerializedName("duration")
            val startWatchingInPeriod: PeriodDto,
            val type: String
    )
}
