/*
 * Keeps an observable foreground flag. It is initialised from ForegroundBackgroundSwitchHandler
 * and kept current by a callback registered the first time the object is accessed.
 */
package by.a1.common.connectivity

import android.app.Activity
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ForegroundHelper {
    val foregroundState = MutableStateFlow(!ForegroundBackgroundSwitchHandler.isInBackground())

    init {
        ForegroundBackgroundSwitchHandler.addCallback(ForegroundCallback())
    }

    class ForegroundCallback : ForegroundBackgroundSwitchHandler.AbstractCallback() {
        override fun onForeground(activity: Activity) {
            foregroundState.value = true
            // Also pushes the current connectivity boolean into ConnectionStateProvider's shared
            // flow.
            ConnectionStateProvider.emitState()
        }

        override fun onBackground() {
            foregroundState.value = false
        }
    }

    /**
     * Reads the handler directly instead of foregroundState.
     */
    fun isInForeground() = !ForegroundBackgroundSwitchHandler.isInBackground()
    fun observeForeground(): StateFlow<Boolean> = foregroundState.asStateFlow()
}
