/*
 * Wraps a nested device, which is null by default, with its own id and name.
 */
package by.a1.common.cleanarchitecture.data.model.user.device

import com.google.gson.annotations.SerializedName

data class UserDeviceResponse(
    @field:SerializedName("id") val id: String? = "",
    @field:SerializedName("device") val device: DeviceResponse? = null,
    @field:SerializedName("name") val name: String? = "",
)
