/*
 * Pairs a catch-up availability flag with the period it covers; both default to null when absent.
 */
package by.a1.common.cleanarchitecture.data.model.content.events

import by.a1.common.cleanarchitecture.data.model.period.PeriodResponse
import unnamed.hn7

data class CatchupAvailabilityResponse(
    @hn7("available") val available: Boolean? = null,
    @hn7("period") val period: PeriodResponse? = null,
)
