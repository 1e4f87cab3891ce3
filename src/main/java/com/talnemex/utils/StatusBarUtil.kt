package com.talnemex.utils

import android.app.Activity
import android.content.Context
import android.view.WindowManager

/**
 * The status bar of the older screens: its height (StatusBarStub takes it) and whether the page
 * draws under it.
 */
object StatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun setStatusBarTranslucent(activity: Activity, translucent: Boolean) {
        if (translucent) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
