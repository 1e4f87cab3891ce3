package by.a1.common.utils.advertising.google

import android.content.Context

/**
 * The device's Google advertising id, read through Play services. Null where Play services can't
 * tell it (none installed, or asked on the main thread).
 */
object AdvertisingIdClient {

    class AdInfo(val advertisingId: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): AdInfo? = runCatching {
        val info = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context)
        AdInfo(info.id, info.isLimitAdTrackingEnabled)
    }.getOrNull()

    @JvmStatic
    fun getAdInfoSyncSafe(context: Context): AdInfo? = getAdvertisingIdInfo(context)

    @JvmStatic
    fun getAdIdInfo(context: Context): AdInfo? = getAdvertisingIdInfo(context)
}
