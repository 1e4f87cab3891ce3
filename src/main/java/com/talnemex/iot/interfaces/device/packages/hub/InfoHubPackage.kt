/*
 * Info package that reports a hub's stored Wi-Fi and IoT credentials, any of which may be null.
 */
package com.talnemex.iot.interfaces.device.packages.hub

import com.google.gson.annotations.SerializedName
import com.talnemex.iot.interfaces.device.packages.IotPackage

data class InfoHubPackage(
    @SerializedName("wifi_ssid") val wifiSsid: String?,
    @SerializedName("wifi_password") val wifiPassword: String?,
    @SerializedName("iot_user") val iotUser: String?,
    @SerializedName("iot_password") val iotPassword: String?,
    @SerializedName("t") override val type: String
) : IotPackage {

    /**
     * True only when both IoT user and password are non-null and non-empty; hasWifiConfig checks
     * the SSID and Wi-Fi password the same way.
     */
    fun hasIotConfig() = !iotUser.isNullOrEmpty() && !iotPassword.isNullOrEmpty()

    fun hasWifiConfig() = !wifiSsid.isNullOrEmpty() && !wifiPassword.isNullOrEmpty()
}
