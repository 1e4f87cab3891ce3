/*
 * Keeps a per-account device name in a string preference that defaults to Build.MODEL.
 */
package by.a1.common.content.devices

import android.os.Build

import by.a1.common.api.UserInfo

import com.talnemex.tools.preferences.StringPreference

object DeviceNamePreference {

    /**
     * Computed once, when the object initializes, so a later account change keeps the earlier key.
     */
    private val DEVICE_NAME = "device_name_pref" + UserInfo.account?.username.orEmpty()

    val currentDeviceName: String
        get() = deviceNamePref.value


    fun saveDeviceName(name: String) {
        deviceNamePref.value = name
    }

    private val deviceNamePref = StringPreference(DEVICE_NAME, Build.MODEL)
}
