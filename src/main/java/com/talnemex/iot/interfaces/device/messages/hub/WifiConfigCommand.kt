/*
 * Builds a hub "wifi_config" command with the SSID and password inserted as-is, so "home" and "pw"
 * give "wifi_config(home, pw)".
 */
package com.talnemex.iot.interfaces.device.messages.hub

import com.talnemex.iot.interfaces.device.messages.IMessageToDevice

class WifiConfigCommand(
    private val wifiSsid: String,
    private val wifiPassword: String
) : IMessageToDevice {
    override fun toString(): String {
        return "wifi_config($wifiSsid, $wifiPassword)"
    }
}
