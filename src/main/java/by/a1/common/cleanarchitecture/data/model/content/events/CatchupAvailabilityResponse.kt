/*
 * Pairs a catch-up availability flag with the period it covers; both default to null when absent.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse
import com.google.gson.annotations.SerializedName

data class CatchupAvailabilityResponse(
    @SerializedName("available") val available: Boolean? = null,
    @SerializedName("period") val period: PeriodResponse? = null,
)
