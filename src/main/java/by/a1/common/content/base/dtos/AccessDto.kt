/*
 * Gson-mapped access result holding the allowed flag, an optional reason, the resource and an
 * optional expiry string.
 */
package by.a1.common.content.base.dtos

import com.talnemex.common.content.base.ItemWithId
import com.google.gson.annotations.SerializedName

data class AccessDto(
    @SerializedName("allowed")
    val allowed: Boolean,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("resource")
    val resource: ItemWithId,
    @SerializedName("expires_at")
    val expiresAt: String?,
)
