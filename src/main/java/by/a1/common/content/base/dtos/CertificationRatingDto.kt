/*
 * Gson-mapped certification rating; every field is nullable, so callers must handle a missing
 * system, tag, flag or minimum age.
 */
package by.a1.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class CertificationRatingDto(
    @SerializedName("system") val system: String?,
    @SerializedName("tag") val tag: String?,
    @SerializedName("default") val default: Boolean?,
    @SerializedName("may_be_inappropriate") val mayBeInappropriate: Boolean?,
    @SerializedName("minimum_age") val minimumAge: Int?
)
