/*
 * Gson model saying whether catch-up is available, with an optional period.
 */
package by.a1.common.content.events.dto

import com.google.gson.annotations.SerializedName

class CatchupAvailabilityDto(
    @SerializedName("available")
    val available: Boolean,
    @SerializedName("period")
    val period: PeriodDto?,
)
