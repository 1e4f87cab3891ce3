/*
 * Carries one age rating for content, mapped from JSON keys. Every field is nullable, so readers
 * must handle absent values.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import unnamed.JsonKey

data class ContentCertificationRatingResponse(
    @JsonKey("system") val system: String? = "",
    @JsonKey("tag") val tag: String? = "",
    @JsonKey("default") val default: Boolean? = null,
    @JsonKey("may_be_inappropriate") val mayBeInappropriate: Boolean? = null,
    @JsonKey("minimum_age") val minimumAge: Int? = null,
)
