/*
 * One rating from a named source; the companion returns the first rating per source, rescaled to
 * 0–10.
 */
package by.a1.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class RatingDto(
    @SerializedName("source") val source: String,
    @SerializedName("value") private val value: Float,
    @SerializedName("max_value") private val maxValue: Float
) {
    /**
     * Value 4 with maxValue 5 gives 8.0; a maxValue of 0 gives Infinity or NaN instead of an
     * exception.
     */
    val displayValue: Float
        get() = value * 10 / maxValue

    /**
     * Rescales to a 0–5 range: value 8.4 with maxValue 10 gives 4.2.
     */
    val fiveStarsValue: Float
        get() = value * 5 / maxValue

    companion object {
        /**
         * Null when the list is null, has no entry for the source, or the match rescales to 0.
         */
        fun imdb(from: List<RatingDto>?) = from.firstWithSource("imdb")
        fun kinopoisk(from: List<RatingDto>?) = from.firstWithSource("kinopoisk")
        fun user(from: List<RatingDto>?) = from.firstWithSource("users")

        // A zero display value counts as no rating.
        private fun List<RatingDto>?.firstWithSource(source: String) =
            this?.firstOrNull { it.source == source }?.displayValue.takeIf { it != 0F }
    }
}
