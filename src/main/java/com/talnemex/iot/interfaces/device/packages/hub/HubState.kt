/*
 * Hub state holding the Wi-Fi SSID and the user, each of which may be null.
 */
package com.talnemex.iot.interfaces.device.packages.hub

import com.google.gson.annotations.SerializedName

data class HubState(
    @SerializedName("wifi_ssid") val wifiSsid: String?,
    @SerializedName("user") val user: String?
)
