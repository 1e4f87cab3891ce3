/*
 * Top-level helpers that turn raw strings from messages into device states and device types.
 */
@file:JvmName("DeviceKt")

package com.talnemex.api.websocket.model

import com.talnemex.v3.utils.DeviceType

/**
 * Matching is exact and case-sensitive, so "active" or any unknown text gives EMPTY, the same as
 * "EMPTY" itself.
 */
fun mapStringToDeviceState(state: String): Device.DeviceState {
    return when (state) {
        "ACTIVE" -> Device.DeviceState.ACTIVE
        "BUSY" -> Device.DeviceState.BUSY
        "PLAYING_MANAGEMENT" -> Device.DeviceState.PLAYING_MANAGEMENT
        "PLAYING_ERROR" -> Device.DeviceState.PLAYING_ERROR
        "PLAYING" -> Device.DeviceState.PLAYING
        else -> Device.DeviceState.EMPTY

    }
}


/**
 * Uses the same rules as Device.type but for any string, so "" gives OTHER.
 */
fun mapStringToDeviceType(typeName: String): DeviceType {
    return when (typeName) {
        DeviceType.MOBILE.typeName() -> DeviceType.MOBILE
        DeviceType.TABLET.typeName() -> DeviceType.TABLET
        DeviceType.SMARTTV.typeName() -> DeviceType.SMARTTV
        DeviceType.STB.typeName() -> DeviceType.STB
        else -> DeviceType.OTHER
    }
}
