/*
 * Holds an availability response as Gson decodes it from the available, format and type JSON
 * fields.
 */
package by.a1.common.api.auth.dtos

import com.google.gson.annotations.SerializedName

data class UserAvailabilityDto(
    @SerializedName("available")
    val available: Boolean,
    @SerializedName("format")
    val format: String,
    @SerializedName("type")
    val type: String
)
