/*
 * Describes a device as a Gson-serialized, Java-serializable record in which only deviceId and ifa
 * must be supplied. Every other field defaults from Build, DeviceIdUtils or
 * RosingDeviceTypeCalculator when the object is built. isCurrentDevice compares deviceId with
 * DeviceInfo.id.
 */
package by.a1.common.api.auth.device

import android.os.Build

import androidx.annotation.Keep

import by.a1.deviceutils.DeviceIdUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.regex.Pattern

/**
 * Defaults are evaluated at each construction that omits them, so type and remoteSupported read
 * the calculator's lazy values, which need TvApplication.instance.
 */
@Keep
data class Device(
    @SerializedName("device_id") val deviceId: String,
    var model: String = Build.MODEL,
    @SerializedName("os_name") val osName: String = "android",
    @SerializedName("os_version") val osVersion: String = getOsVersion(),
    @SerializedName("push_token") val pushToken: String? = null,
    val vendor: String = DeviceIdUtils.getDeviceBrand(),
    val type: String = RosingDeviceTypeCalculator.deviceType.value,
    val market: String = getMarket(),
    @SerializedName("referer") val referrer: String = "",
    val ifa: String?,
    @SerializedName("remote_supported") val remoteSupported: Boolean = RosingDeviceTypeCalculator.hasLeanbackFeature,
) : Serializable {

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var id: String? = null
        private set

    /**
     * True for the device this app runs on, told by its device id.
     */
    val isCurrentDevice: Boolean
        get() = deviceId == DeviceInfo.id

    companion object {

        private fun getMarket(): String {
            return "google"
        }

        // Falls back to the SDK level when the release name is not purely numeric
        private fun getOsVersion(): String {
            var osVersionName = Build.VERSION.RELEASE
            // "8.1.0" and "14" match and are kept; "14 beta" fails and is replaced by the SDK
            // level.
            val p = Pattern.compile("^\\d+(\\.\\d+)*$")
            val m = p.matcher(osVersionName)

            if (!m.matches()) {
                osVersionName = Build.VERSION.SDK_INT.toString()
            }

            return osVersionName
        }
    }
}
