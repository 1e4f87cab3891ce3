/*
 * Holds one rating from a named source and scales it to a ten-point display value.
 */
package com.talnemex.v3.dto

class RatingDto(
    val source: String,
    private val value: Float,
    private val max_value: Float
) {
    companion object {
        fun imdb(from: List<RatingDto>?) = from.firstWithSource("imdb")
        fun kinopoisk(from: List<RatingDto>?) = from.firstWithSource("kinopoisk")
        fun user(from: List<RatingDto>?) = from.firstWithSource("users")

        /**
         * Returns null when the list is null, no entry has the source, or its scaled value is
         * exactly zero.
         */
        private fun List<RatingDto>?.firstWithSource(source: String) = this?.firstOrNull { it.source == source }?.displayValue.takeIf { it != 0F }

        /**
         * Rescales to ten, e.g. 4.5 of 5 gives 9.0.
         */
        private fun ratingDisplayValue(value: Float, maxValue: Float) = value * 10 / maxValue
    }

    val displayValue: Float get() = ratingDisplayValue(value, max_value)
}
