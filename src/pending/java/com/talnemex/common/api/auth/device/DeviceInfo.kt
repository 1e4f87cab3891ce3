/*
 * Supplies the device id, client version string and a device token for auth requests.
 * getDeviceToken first checks a volatile in-memory token. Under a lock, it then reads a file cache
 * and registers the device through ApiAuth when no matching cached entry exists. A new token is
 * saved to both the file and memory. clearToken removes both, so the next call repeats that
 * lookup.
 */
package com.talnemex.common.api.auth.device

import advertising.AdvertisingIdProvider
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import appinfo.AppInfoUtils
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.ApiAuth
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.libdeviceutils.DeviceIdUtils
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.utils.DebugLog
import java.io.File

object DeviceInfo {

    /**
     * Built once per process on first use; the advertising id is null when the provider returns no
     * info.
     */
    private val device by lazy {
        val info = AdvertisingIdProvider.getInfo(TvApplication.context)
        Device(
            advertisingId = info?.id
        )
    }

    /**
     * Not cached here; each read asks DeviceIdUtils again.
     */
    val id: String
        get() = DeviceIdUtils.getDeviceId(TvApplication.context)

    val clientVersion: String by lazy {
        val context = TvApplication.context
        var versionName: String? = null
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // For example, name "2.5" and code 120 give "2.5.120".
            versionName = pInfo.versionName + "." + pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            DebugLog.logException("Device", e)
        }
        // Falls back to AppInfoUtils only when the package lookup threw.
        versionName ?: AppInfoUtils.getVersionName(context)
    }


    /**
     * Volatile so the unlocked first read in getDeviceToken sees writes made inside the lock.
     */
    @Volatile
    private var deviceToken: String? = null
    private val cacheFile: File
        get() = File(CacheHelper.getCacheDirectory(), DeviceWithToken::class.java.simpleName)

    fun clearToken() {
        // Delete failures are ignored; the in-memory token is still cleared.
        runCatching {
            cacheFile.delete()
        }
        setDeviceToken(null)
    }

    private fun setDeviceToken(deviceToken: String?) {
        if (deviceToken != DeviceInfo.deviceToken) {
            synchronized(this) {
                if (deviceToken != DeviceInfo.deviceToken) {
                    DeviceInfo.deviceToken = deviceToken
                }
            }
        }
    }

    // A cached token is reused only if it was issued for the current device; otherwise the device is registered again.
    fun getDeviceToken(): String? {
        var result = deviceToken
        if (result == null) {
            synchronized(this) {
                result = deviceToken
                if (result == null) {
                    val saved = FileCacheUtils.readOrNull(DeviceWithToken::class.java, cacheFile)
                    if (saved != null && saved.device == device) {
                        result =
                            saved.token.also {
                                deviceToken =
                                    it
                            }
                    } else {
                        // A failed or empty registration yields null and stores nothing, so the
                        // next call tries again; the network call runs while the lock is held, so
                        // other callers wait.
                        result = runCatching {
                            ApiAuth().registerDevice(device).data?.deviceToken
                        }.getOrNull()?.also {
                            FileCacheUtils.save(
                                DeviceWithToken(
                                    device,
                                    it
                                ), cacheFile
                            )
                            deviceToken = it
                        }
                    }
                }
            }
        }
        return result
    }

    data class DeviceWithToken(val device: Device, val token: String) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            // createFromParcel reads these back in the same order, so both sides must change
            // together.
            writeSerializable(device)
            writeString(token)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeviceWithToken> {
                override fun createFromParcel(source: Parcel) = with(source) {
                    // Throws if the first value is not a Device or no token string follows.
                    DeviceWithToken(
                        device = readSerializable() as Device,
                        token = readString()!!
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<DeviceWithToken?>(size)
            }
        }
    }
}
