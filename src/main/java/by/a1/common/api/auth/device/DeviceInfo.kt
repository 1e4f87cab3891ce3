/*
 * Provides the client version string and a device token, registering this device with the auth
 * repository when no matching token is cached. The device identity is built once; getDeviceToken
 * checks a volatile in-memory value, then under a lock the cache file, and only then calls
 * registerDevice. clearToken deletes the file and empties the memory value, so the next
 * getDeviceToken registers again. DeviceWithToken is the record written to and read from the cache
 * file.
 */
package by.a1.common.api.auth.device

import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable

import by.a1.common.TvApplication
import by.a1.common.api.auth.AuthRepository
import by.a1.common.configs.FileCacheUtils
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import by.a1.deviceutils.DeviceIdUtils

import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.utils.LogTv

import java.io.File

import kotlinx.coroutines.runBlocking

import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object DeviceInfo {

    /**
     * Built once per process, so a later change of advertising id is not picked up until restart;
     * the advertising id is null when the lookup returns null.
     */
    private val device: Device by lazy {
        val adInfoSyncSafe =
            AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.instance)?.advertisingId
        Device(deviceId = id, ifa = adInfoSyncSafe)
    }

    private val scope = KTP.openRootScope().openSubScope(DeviceInfo::class.java)

    private val authRepository by lazy {
        scope.getInstance<AuthRepository>()
    }

    /**
     * Joins versionName and versionCode with a dot, e.g. "1.4" and 57 give "1.4.57"; if the
     * package lookup fails, it falls back to ApplicationInfoHelper's version name.
     */
    val clientVersion: String by lazy {
        val context = TvApplication.instance
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            "${packageInfo.versionName}.${packageInfo.versionCode}"
        } catch (e: PackageManager.NameNotFoundException) {
            LogTv.w("Device", e)
            null
        } ?: ApplicationInfoHelper.getVersionName(context)
    }

    /**
     * Volatile so the lock-free first read in getDeviceToken sees a token written by another
     * thread.
     */
    @Volatile
    private var deviceTokenCache: String? = null

    private val cacheFile: File
        get() = File(CacheHelper.getDefaultCacheDir(TvApplication.instance), DeviceWithToken::class.java.simpleName)

    data class DeviceWithToken(val device: Device, val token: String) : Parcelable {
        private constructor(source: Parcel) : this(
            device = source.readSerializable() as Device,
            token = source.readString()!!
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(device)
            dest.writeString(token)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeviceWithToken> =
                object : Parcelable.Creator<DeviceWithToken> {
                    override fun createFromParcel(source: Parcel): DeviceWithToken =
                        DeviceWithToken(source)

                    override fun newArray(size: Int): Array<DeviceWithToken?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Double-checked locking: only one thread reads the file or registers, and the others then get
     * the stored value. runBlocking blocks the caller until registration finishes, and a failure
     * from registerDevice propagates to the caller.
     */
    fun getDeviceToken(): String? = deviceTokenCache ?: synchronized(DeviceInfo) {
        deviceTokenCache ?: run {
            val token = FileCacheUtils.readOrNull(DeviceWithToken::class.java, cacheFile)
            // A cached record made for a different device value is treated as missing and
            // replaced.
            if (token == null || token.device != device) {
                // No cached token for the current device: register it and overwrite the cache
                val deviceToken = runBlocking { authRepository.registerDevice(device) }.deviceToken
                FileCacheUtils.save(DeviceWithToken(device, deviceToken), cacheFile)
                deviceTokenCache = deviceToken
                deviceToken
            } else {
                deviceTokenCache = token.token
                token.token
            }
        }
    }

    /**
     * Checks again inside the lock so that concurrent callers write the value only once.
     */
    private fun setDeviceToken(newToken: String?) {
        if (newToken == deviceTokenCache) {
            return
        }
        synchronized(DeviceInfo) {
            if (newToken == deviceTokenCache) {
                return
            }
            deviceTokenCache = newToken
        }
    }

    val id: String
        get() = DeviceIdUtils.getDeviceId(TvApplication.instance)

    /**
     * A failed delete is ignored; clearing the memory value makes the next getDeviceToken go to
     * the file and, with it gone, register again.
     */
    fun clearToken() {
        runCatching { cacheFile.delete() }
        setDeviceToken(null)
    }
}
