/*
 * Maps a device state string to Device.DeviceState by exact, case-sensitive match; any other
 * value, lowercase names included, yields EMPTY.
 */
@file:JvmName("DeviceKt")

package com.talnemex.common.api.websocket.model

fun parseDeviceState(state: String): Device.DeviceState {
    return when (state) {
        "PLAYING_ERROR" -> Device.DeviceState.PLAYING_ERROR
        "BUSY" -> Device.DeviceState.BUSY
        "PLAYING_MANAGEMENT" -> Device.DeviceState.PLAYING_MANAGEMENT
        "PLAYING" -> Device.DeviceState.PLAYING
        "ACTIVE" -> Device.DeviceState.ACTIVE

        else -> Device.DeviceState.EMPTY
    }
}
