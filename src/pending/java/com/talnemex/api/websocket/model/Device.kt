/*
 * Represents a device on the account, with its state and type, and maps the raw type string to a
 * DeviceType and an icon.
 */
package com.talnemex.api.websocket.model

import com.talnemex.utils.RosingDeviceTypeCalculator
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.utils.DeviceType

import ic.DeviceIcons

import java.io.Serializable

import k9.c_2

/**
 * Defaults are evaluated each time a Device is built without them: idProfile takes the current
 * profile's id or an empty string, and deviceType comes from RosingDeviceTypeCalculator for this
 * device.
 */
data class Device(
    @c_2("id")
    val id: String,
    @c_2("name")
    val name: String?,
    @c_2("state")
    val state: DeviceState = DeviceState.ACTIVE,
    @c_2("idProfile")
    val idProfile: String? = ProfileItem.currentProfile()?.id ?: "",
    @c_2("deviceType")
    val deviceType: String? = RosingDeviceTypeCalculator.calculate().typeName()
) : Serializable {

    enum class DeviceState() {
        BUSY,
        ACTIVE,
        EMPTY,
        PLAYING,
        PLAYING_MANAGEMENT,
        PLAYING_ERROR
    }

    /**
     * Compares the raw deviceType with each known typeName on every access; null or an unknown
     * string gives OTHER.
     */
    val type
        get() = when (deviceType) {
            DeviceType.MOBILE.typeName() -> DeviceType.MOBILE
            DeviceType.TABLET.typeName() -> DeviceType.TABLET
            DeviceType.SMARTTV.typeName() -> DeviceType.SMARTTV
            DeviceType.STB.typeName() -> DeviceType.STB
            else -> DeviceType.OTHER
        }

    /**
     * Builds on type, so OTHER, and therefore any unrecognized deviceType, gives a null icon.
     */
    val typeIconRes
        get() = when (type) {
            DeviceType.MOBILE -> DeviceIcons.mobile
            DeviceType.TABLET -> DeviceIcons.tablet
            DeviceType.SMARTTV -> DeviceIcons.smartTv
            DeviceType.STB -> DeviceIcons.stb
            else -> null
        }
}
