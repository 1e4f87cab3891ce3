/*
 * Carries a device token and its type, mapped by Gson from snake_case JSON keys.
 */
package by.a1.common.api.auth.items

import com.google.gson.annotations.SerializedName

data class DeviceToken(
    @SerializedName("device_token")
    val deviceToken: String = "",
    @SerializedName("token_type")
    val token_type: String = ""
)
