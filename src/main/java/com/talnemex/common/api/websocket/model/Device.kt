/*
 * Describes one device as a Gson-mapped, Java-serializable value. Its state, profile id and type
 * default at construction to ACTIVE, the current UserInfo profile id (or an empty string when
 * there is no profile) and the value from RosingDeviceTypeCalculator. getType turns the raw
 * deviceType string into a DeviceType, and getTypeIconRes builds on that result to pick a
 * drawable.
 */
package com.talnemex.common.api.websocket.model

import androidx.annotation.DrawableRes
import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.device.DeviceType
import by.a1.common.api.auth.device.RosingDeviceTypeCalculator
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Device(

    /**
     * id устройства
     */
    @SerializedName("id")
    val id: String,

    /**
     * имя пользователя
     */
    @SerializedName("name")
    val name: String,

    /**
     * состояние воспроизведения пользователя
     */
    @SerializedName("state")
    val state: DeviceState = DeviceState.ACTIVE,

    /**
     * id текущего профиля пользователя
     */
    @SerializedName("idProfile")
    val idProfile: String = UserInfo.profile?.id ?: "",

    /**
     * тип устройства
     */
    @SerializedName("deviceType")
    val deviceType: String = RosingDeviceTypeCalculator.deviceType.value
) : Serializable {
    enum class DeviceState {
        BUSY,
        ACTIVE,
        EMPTY,
        PLAYING,
        PLAYING_MANAGEMENT,
        PLAYING_ERROR
    }

    /**
     * Compares the raw string with each known DeviceType value in turn, and any string that
     * matches none of them yields OTHER.
     */
    fun getType(): DeviceType = when (deviceType) {
        DeviceType.MOBILE.value -> DeviceType.MOBILE
        DeviceType.TABLET.value -> DeviceType.TABLET
        DeviceType.SMARTTV.value -> DeviceType.SMARTTV
        DeviceType.STB.value -> DeviceType.STB
        else -> DeviceType.OTHER
    }

    /**
     * Returns null for OTHER, so callers must allow for a device with no icon.
     */
    @DrawableRes
    fun getTypeIconRes(): Int? = when (getType()) {
        DeviceType.MOBILE -> R.drawable.ic_device_phone
        DeviceType.TABLET -> R.drawable.ic_device_tablet
        DeviceType.SMARTTV -> R.drawable.ic_device_smarttv
        DeviceType.STB -> R.drawable.ic_device_stb
        else -> null
    }
}
