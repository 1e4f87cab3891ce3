package by.a1.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class RatingDto(
    @SerializedName("source") val source: String,
    @SerializedName("value") private val value: Float,
    @SerializedName("max_value") private val maxValue: Float
) {
    /**
     * Rescales to a 0–10 range: value 4.2 with maxValue 5 gives 8.4. A maxValue of 0 gives
     * Infinity or NaN instead of throwing.
     */
    val displayValue: Float
        get() = value * 10 / maxValue
}
