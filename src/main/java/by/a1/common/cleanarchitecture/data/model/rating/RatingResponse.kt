/*
 * Gson model of one rating from a named source. value and max_value are kept as separate nullable
 * floats.
 */
package by.a1.common.cleanarchitecture.data.model.rating

import com.google.gson.annotations.SerializedName

data class RatingResponse(
    @SerializedName("id")
    val id: String? = String(),
    @SerializedName("source")
    val source: String? = String(),
    @SerializedName("value")
    val ratingValue: Float? = null,
    @SerializedName("max_value")
    val maxRatingValue: Float? = null
)
