package com.talnemex.libcommonutils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit

object ThreadUtils {
    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs [runnable] at once when called on the main thread, else posts it there.
     */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else postOnUiThread(runnable)
    }

    @JvmStatic
    fun postOnUiThread(runnable: Runnable) {
        uiHandler.post(runnable)
    }

    @JvmStatic
    fun postOnUiThread(runnable: Runnable, unit: TimeUnit, delay: Long) {
        uiHandler.postDelayed(runnable, unit.toMillis(delay))
    }
}
