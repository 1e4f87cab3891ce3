/*
 * Keeps the display awake by casting the context to an Activity and adding the keep-screen-on flag
 * to its window.
 */
package by.a1.androidTv.screens.player

import android.app.Activity
import android.content.Context
import android.view.WindowManager

fun Context.keepScreenOn() {
    (this as Activity).window?.apply {
        addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
