/*
 * Holds one rent plan read from JSON: an id, a type and two periods.
 */
package by.a1.common.cleanarchitecture.data.model.content.accessability

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "access_period" fills availableForDuration, and "duration" fills
 * startWatchingInPeriod.
 */
data class ContentAccessReasonRentPlanResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("access_period") val availableForDuration: PeriodResponse? = null,
    @SerializedName("duration") val startWatchingInPeriod: PeriodResponse? = null,
    @SerializedName("type") val type: String? = "",
)
