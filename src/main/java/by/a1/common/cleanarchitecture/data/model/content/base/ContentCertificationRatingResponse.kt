/*
 * Carries one age rating for content, mapped from JSON keys. Every field is nullable, so readers
 * must handle absent values.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import com.google.gson.annotations.SerializedName

data class ContentCertificationRatingResponse(
    @SerializedName("system") val system: String? = "",
    @SerializedName("tag") val tag: String? = "",
    @SerializedName("default") val default: Boolean? = null,
    @SerializedName("may_be_inappropriate") val mayBeInappropriate: Boolean? = null,
    @SerializedName("minimum_age") val minimumAge: Int? = null,
)
