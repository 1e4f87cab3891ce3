/*
 * Wraps a nested device, which is null by default, with its own id and name.
 */
package by.a1.common.cleanarchitecture.data.model.user.device

import unnamed.hn7

data class UserDeviceResponse(
    @field:hn7("id") val id: String? = "",
    @field:hn7("device") val device: DeviceResponse? = null,
    @field:hn7("name") val name: String? = "",
)
