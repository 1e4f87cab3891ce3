/*
 * Checks once whether the app runs in television UI mode.
 */
package by.a1.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

import com.talnemex.libapplication.ApplicationBase

/**
 * Evaluated on the first call and then cached; if the service is unavailable, the result is false.
 */
private val leanbackLazy: Boolean by lazy {
    val uiModeManager = ApplicationBase.instance.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}

fun isLeanback() = leanbackLazy
