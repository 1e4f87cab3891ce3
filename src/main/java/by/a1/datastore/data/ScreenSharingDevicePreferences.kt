/*
 * Wraps one device id under the JSON key id, empty by default.
 */
package by.a1.datastore.data

import com.google.gson.annotations.SerializedName

data class ScreenSharingDevicePreferences(
    @SerializedName("id")
    val id: String = ""
)
