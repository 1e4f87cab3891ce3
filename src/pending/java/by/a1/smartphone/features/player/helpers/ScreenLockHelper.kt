/*
 * Turns the controls' locked mode into screen-lock side effects: lock when a locked Hidden state
 * starts and unlock when it ends. renderState compares each state with the previous one, so
 * effects fire only on these edges. lockScreen and unlock also check isLocked, so neither runs
 * twice in a row.
 */
package by.a1.smartphone.features.player.helpers

import android.app.Activity
import android.widget.Toast
import by.a1.smartphone.R
import by.a1.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.analytics.Analytics

/**
 * Locks the player screen while the controls are hidden in locked mode:
 * locks hardware keys where supported, forces landscape and shows a message.
 */
class ScreenLockHelper(
    private val activity: Activity,
    private val forceLockLandscape: () -> Unit,
    private val disableForceLock: () -> Unit,
    private val showMessage: (String, Int) -> Unit,
) {
    /**
     * Readable by callers; changed only by lockScreen and unlock.
     */
    var isLocked = false
        private set

    /**
     * Created on the first lock or unlock; null when the device lacks full support, and then the
     * hardware-key step is skipped.
     */
    private val hardwareKeysLocker: HomeKeyLocker? by lazy {
        if (HomeKeyLocker.hardwareKeysLockFullySupported(activity)) {
            HomeKeyLocker()
        } else {
            null
        }
    }

    /**
     * Holds the last state only if it was a locked Hidden state, otherwise null.
     */
    private var lastState: ControlsUiModeState.Hidden? = null

    fun renderState(state: ControlsUiModeState) {
        val currentLockState = (state as? ControlsUiModeState.Hidden).takeIf { it?.isLocked == true }
        val prevState = lastState
        // For example, locked Hidden followed by Shown unlocks, while two locked Hidden states in
        // a row trigger nothing.
        if (prevState != null && currentLockState == null) {
            unlock()
        } else if (prevState == null && currentLockState != null) {
            lockScreen()
        }
        lastState = currentLockState
    }

    private fun lockScreen() {
        if (!isLocked) {
            Analytics.sendAction("Player", "Lock screen", "", 0L)

            isLocked = true
            hardwareKeysLocker?.lock(activity)
            showMessage(activity.getString(R.string.lock), Toast.LENGTH_SHORT)
            forceLockLandscape()
        }
    }

    /**
     * Returns whether an unlock actually happened; renderState ignores the result.
     */
    private fun unlock(): Boolean {
        return if (isLocked) {
            isLocked = false
            hardwareKeysLocker?.unlock()
            showMessage(activity.getString(R.string.unlock), Toast.LENGTH_SHORT)
            disableForceLock()
            true
        } else {
            false
        }
    }
}
