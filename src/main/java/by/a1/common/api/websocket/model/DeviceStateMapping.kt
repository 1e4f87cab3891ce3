/*
 * Maps a state string to Device.DeviceState by exact, case-sensitive name, and unknown strings
 * become EMPTY. Java sees this function in class DeviceKt.
 */
@file:JvmName("DeviceKt")

package by.a1.common.api.websocket.model

fun mapStringToDeviceState(state: String): Device.DeviceState {
    return when (state) {
        "PLAYING_ERROR" -> Device.DeviceState.PLAYING_ERROR
        "BUSY" -> Device.DeviceState.BUSY
        "PLAYING_MANAGEMENT" -> Device.DeviceState.PLAYING_MANAGEMENT
        "PLAYING" -> Device.DeviceState.PLAYING
        "ACTIVE" -> Device.DeviceState.ACTIVE
        else -> Device.DeviceState.EMPTY
    }
}
