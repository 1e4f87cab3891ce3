/*
 * Gson-mapped access answer: an allowed flag, an optional reason as text or as an object, the JSON
 * "resources" field held as one item, and the expiry kept as a raw string.
 */
package by.a1.common.content.base.dtos

import com.talnemex.common.content.base.ItemWithId
import com.google.gson.annotations.SerializedName

class ExtendedAccessDto(
    @SerializedName("allowed") val allowed: Boolean,
    @SerializedName("reason_object") val reasonObject: AccessReasonDto?,
    @SerializedName("reason") val reason: String?,
    @SerializedName("resources") val resource: ItemWithId,
    @SerializedName("expires_at") val expiresAt: String
)
