package com.talnemex.utils.lifecycle.extensions

import android.app.Activity
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler

/**
 * Runs block now if the app is in the foreground, else once it first comes to the foreground.
 */
fun runOnceWhenForeground(block: () -> Unit) {
    if (!ForegroundBackgroundSwitchHandler.isInBackground()) {
        block()
        return
    }
    ForegroundBackgroundSwitchHandler.addCallback(object : ForegroundBackgroundSwitchHandler.AbstractCallback() {
        override fun onForeground(activity: Activity) {
            ForegroundBackgroundSwitchHandler.removeCallback(this)
            block()
        }
    })
}
