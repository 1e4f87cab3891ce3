/*
 * Pairs a device token with its token type; both default to empty strings.
 */
package by.a1.common.cleanarchitecture.data.model.user.device

import com.google.gson.annotations.SerializedName

data class DeviceTokenResponse(
    @field:SerializedName("device_token") val deviceToken: String? = "",
    @field:SerializedName("token_type") val tokenType: String? = ""
)
