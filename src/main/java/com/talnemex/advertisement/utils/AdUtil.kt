/*
 * Reads the display size, display metrics and advertising ID through the application context. Each
 * getter wraps its work in runCatching, logs any exception under TAG and returns null instead.
 */
package com.talnemex.advertisement.utils

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import by.a1.deviceutils.DisplayUtils
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv

internal object AdUtil {
    private val TAG: String = AdUtil::class.java.name

    fun getDisplaySize(): Point? = runCatching {
        val displaySize: Point = DisplayUtils.getDisplaySizeForPlayer(ApplicationBase.instance)
        displaySize
    }.onFailure {
        LogTv.e(TAG, it)
    }.getOrNull()

    fun getDisplayMetrics(): DisplayMetrics? = runCatching {
        val windowManager =
            ApplicationBase.instance.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val displayMetrics = DisplayMetrics()
        // If the window service is missing, the metrics object is returned unfilled rather than
        // null.
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        displayMetrics
    }.onFailure {
        LogTv.e(TAG, it)
    }.getOrNull()

    fun getAdvertisingId(): String? = runCatching {
        with(AdvertisingIdClient.getAdInfoSyncSafe(ApplicationBase.instance)) {
            // Null when no ad info came back or ad tracking is limited, so the ID is returned only
            // when tracking is allowed.
            this?.takeIf { !it.isLimitAdTrackingEnabled }?.advertisingId
        }
    }.onFailure {
        LogTv.e(TAG, it)
    }.getOrNull()
}
