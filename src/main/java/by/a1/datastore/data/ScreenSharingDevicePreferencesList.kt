/*
 * Groups device entries under the JSON key devices, empty by default.
 */
package by.a1.datastore.data

import com.google.gson.annotations.SerializedName

data class ScreenSharingDevicePreferencesList(
    @SerializedName("devices")
    val devices: List<ScreenSharingDevicePreferences> = emptyList()
)
