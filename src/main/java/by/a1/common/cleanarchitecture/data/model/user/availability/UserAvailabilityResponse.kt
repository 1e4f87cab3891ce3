/*
 * Holds an availability flag with format and type strings; the flag defaults to null and the
 * strings to empty.
 */
package by.a1.common.cleanarchitecture.data.model.user.availability

import com.google.gson.annotations.SerializedName

data class UserAvailabilityResponse(
    @field:SerializedName("available")
    val available: Boolean? = null,

    @field:SerializedName("format")
    val format: String? = "",

    @field:SerializedName("type")
    val type: String? = ""
)
