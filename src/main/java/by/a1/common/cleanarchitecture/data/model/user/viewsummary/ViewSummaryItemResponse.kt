/*
 * Holds one summary entry: a duration in seconds, an amount and a name.
 */
package by.a1.common.cleanarchitecture.data.model.user.viewsummary

import com.google.gson.annotations.SerializedName

data class ViewSummaryItemResponse(
    @field:SerializedName("duration")
    val durationSec: Int? = null,

    @field:SerializedName("amount")
    val amount: Int? = null,

    @field:SerializedName("name")
    val name: String? = ""
)
