/*
 * A serializable Gson model of a device. When omitted, the state, profile and device type default
 * to ACTIVE, the current UserInfo profile and this device's computed type. The raw deviceType
 * string is resolved to a DeviceType on each read, then to an optional drawable icon.
 */
package by.a1.common.api.websocket.model

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.device.DeviceType
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Device(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("state")
    val state: DeviceState = DeviceState.ACTIVE,
    @SerializedName("idProfile")
    val idProfile: String = UserInfo.profile?.id.orEmpty(),
    @SerializedName("profileName")
    val profileName: String = UserInfo.profile?.name.orEmpty(),
    @SerializedName("deviceType")
    val deviceType: String = RosingDeviceTypeCalculator.deviceType.value,
) : Serializable {

    /**
     * This compares the raw string with each DeviceType value in turn, and any unmatched string,
     * such as an empty one, gives OTHER.
     */
    val type: DeviceType
        get() = when {
            deviceType == DeviceType.MOBILE.value -> {
                DeviceType.MOBILE
            }
            deviceType == DeviceType.TABLET.value -> {
                DeviceType.TABLET
            }
            deviceType == DeviceType.SMARTTV.value -> {
                DeviceType.SMARTTV
            }
            deviceType == DeviceType.STB.value -> {
                DeviceType.STB
            }
            else -> {
                DeviceType.OTHER
            }
        }

    /**
     * This is null for OTHER, so callers must cope with a device that has no icon.
     */
    val typeIconRes: Int?
        get() = when (type) {
            DeviceType.MOBILE -> R.drawable.ic_device_phone
            DeviceType.TABLET -> R.drawable.ic_device_tablet
            DeviceType.SMARTTV -> R.drawable.ic_device_smarttv
            DeviceType.STB -> R.drawable.ic_device_stb
            else -> null
        }

    enum class DeviceState {
        BUSY,
        ACTIVE,
        EMPTY,
        PLAYING,
        PLAYING_MANAGEMENT,
        PLAYING_ERROR
    }
}
