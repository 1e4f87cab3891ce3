/*
 * Pairs a numeric value with a unit string; value defaults to null, unit to empty.
 */
package by.a1.common.cleanarchitecture.data.model.period

import com.google.gson.annotations.SerializedName

data class PeriodResponse(
    @SerializedName("value")
    val value: Int? = null,
    @SerializedName("unit")
    val unit: String? = ""
)
