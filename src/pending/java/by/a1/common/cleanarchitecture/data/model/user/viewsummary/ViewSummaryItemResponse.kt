/*
 * Holds one summary entry: a duration in seconds, an amount and a name.
 */
package by.a1.common.cleanarchitecture.data.model.user.viewsummary

import unnamed.hn7

data class ViewSummaryItemResponse(
    @field:hn7("duration")
    val durationSec: Int? = null,

    @field:hn7("amount")
    val amount: Int? = null,

    @field:hn7("name")
    val name: String? = ""
)
