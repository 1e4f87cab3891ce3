/*
 * Pairs a numeric value with a unit string; value defaults to null, unit to empty.
 */
package by.a1.common.cleanarchitecture.data.model.period

import unnamed.hn7

data class PeriodResponse(
    @hn7("value")
    val value: Int? = null,
    @hn7("unit")
    val unit: String? = ""
)
