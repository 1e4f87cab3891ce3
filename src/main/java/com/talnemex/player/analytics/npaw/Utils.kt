package com.talnemex.player.analytics.npaw

import by.a1.common.R
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log

/**
 * Reads the npaw_tracking_enabled boolean resource from the application context on every call and
 * logs the result.
 */
object Utils {
    fun isNpawEnabled(): Boolean {
        val context = ApplicationBase.getInstance().applicationContext
        return context.resources.getBoolean(R.bool.npaw_tracking_enabled).also {
            Log.d(this, "isNpawEnabled enabled $it")
        }
    }
}
