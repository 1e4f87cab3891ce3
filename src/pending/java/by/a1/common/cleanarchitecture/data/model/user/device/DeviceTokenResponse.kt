/*
 * Pairs a device token with its token type; both default to empty strings.
 */
package by.a1.common.cleanarchitecture.data.model.user.device

import unnamed.hn7

data class DeviceTokenResponse(
    @field:hn7("device_token") val deviceToken: String? = "",
    @field:hn7("token_type") val tokenType: String? = ""
)
