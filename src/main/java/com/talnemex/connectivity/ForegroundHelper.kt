/*
 * Holds the app's foreground state as a StateFlow, seeded from ForegroundBackgroundSwitchHandler
 * and kept current by a callback registered when this object is first accessed.
 */
package com.talnemex.connectivity

import android.app.Activity

import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ForegroundHelper {

    private val isForegroundSubject: MutableStateFlow<Boolean> =
            MutableStateFlow(!ForegroundBackgroundSwitchHandler.isInBackground())

    init {
        ForegroundBackgroundSwitchHandler.addCallback(ForegroundCallback())
    }

    /**
     * A read-only view; collectors get the current value at once, and setting an equal value emits
     * nothing.
     */
    fun observeForegroundState(): StateFlow<Boolean> {
        return isForegroundSubject.asStateFlow()
    }

    /**
     * Queries the handler on each call instead of reading the flow.
     */
    fun isInForeground(): Boolean = !ForegroundBackgroundSwitchHandler.isInBackground()

    class ForegroundCallback : ForegroundBackgroundSwitchHandler.AbstractCallback() {
        override fun onForeground(activity: Activity) {
            isForegroundSubject.value = true
        }

        override fun onBackground() {
            isForegroundSubject.value = false
        }
    }
}
