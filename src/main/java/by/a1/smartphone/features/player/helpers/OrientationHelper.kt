/*
 * Chooses the activity's requested screen orientation from four inputs: the player screen status,
 * a force-lock flag, a temporary lock held by OrientationUnlockHelper, and the system rotation
 * settings. Callers report lifecycle events through onResume and onPause and status changes
 * through updateState, and each path ends in updateOrientation or setOrientation. While the player
 * is EXPANDED and nothing is locked, the activity gets a full-sensor or full-user orientation. Any
 * other status clears both locks and returns to the default orientation. When the unlock helper
 * fires its callback and a rotation setting is on, the orientation is recomputed after a delay.
 */
package by.a1.smartphone.features.player.helpers

import android.app.Activity
import android.os.Handler
import android.provider.Settings
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.utils.LogTv

class OrientationHelper(
    val activity: Activity,
    isTablet: Boolean = false
) {

    var isForceRotationEnabled = true
    private var isForceLocked = false
    private var playerScreenStatus = PlayerScreenStatus.HIDDEN
    /**
     * On tablets UNSPECIFIED (-1) leaves the choice to the system; on phones the app stays in
     * fixed portrait (1) outside the expanded player.
     */
    private var defaultOrientation = if (isTablet) {
        Orientations.SCREEN_ORIENTATION_UNSPECIFIED.value
    } else {
        Orientations.SCREEN_ORIENTATION_PORTRAIT.value
    }

    /**
     * The values mirror the integers accepted by Activity.requestedOrientation. setOrientation
     * looks names up here only for its log line.
     */
    enum class Orientations(val value: Int) {
        SCREEN_ORIENTATION_UNSET(-2),
        SCREEN_ORIENTATION_UNSPECIFIED(-1),
        SCREEN_ORIENTATION_LANDSCAPE(0),
        SCREEN_ORIENTATION_PORTRAIT(1),
        SCREEN_ORIENTATION_USER(2),
        SCREEN_ORIENTATION_BEHIND(3),
        SCREEN_ORIENTATION_SENSOR(4),
        SCREEN_ORIENTATION_NOSENSOR(5),
        SCREEN_ORIENTATION_SENSOR_LANDSCAPE(6),
        SCREEN_ORIENTATION_SENSOR_PORTRAIT(7),
        SCREEN_ORIENTATION_REVERSE_LANDSCAPE(8),
        SCREEN_ORIENTATION_REVERSE_PORTRAIT(9),
        SCREEN_ORIENTATION_FULL_SENSOR(10),
        SCREEN_ORIENTATION_USER_LANDSCAPE(11),
        SCREEN_ORIENTATION_USER_PORTRAIT(12),
        SCREEN_ORIENTATION_FULL_USER(13),
        SCREEN_ORIENTATION_LOCKED(14),
    }

    /**
     * The settings are checked in order: the accelerometer setting first, then user_rotation,
     * otherwise fixed portrait. For example, with auto-rotate off and user_rotation equal to 1 the
     * result is 12 (USER_PORTRAIT).
     */
    private val orientationPortrait: Int
        get() = if (isSensorRotateEnabled) {
            Orientations.SCREEN_ORIENTATION_SENSOR_PORTRAIT.value
        } else if (isUserRotateEnabled) {
            Orientations.SCREEN_ORIENTATION_USER_PORTRAIT.value
        } else {
            Orientations.SCREEN_ORIENTATION_PORTRAIT.value
        }

    private val orientationLandscape: Int
        get() = if (isSensorRotateEnabled) {
            Orientations.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.value
        } else if (isUserRotateEnabled) {
            Orientations.SCREEN_ORIENTATION_USER_LANDSCAPE.value
        } else {
            Orientations.SCREEN_ORIENTATION_LANDSCAPE.value
        }

    /**
     * This is null when neither setting reads 1, and updateOrientation then leaves the current
     * orientation as it is.
     */
    private val orientationFull: Int?
        get() = if (isSensorRotateEnabled) {
            Orientations.SCREEN_ORIENTATION_FULL_SENSOR.value
        } else if (isUserRotateEnabled) {
            Orientations.SCREEN_ORIENTATION_FULL_USER.value
        } else {
            null
        }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this class must
     * be created on a thread that has one.
     */
    private val handler = Handler()

    /**
     * The recompute is posted 1000 ms later, and only if some rotation setting is on; otherwise
     * the locked orientation stays in place.
     */
    private val orientationUnlockCallback = OrientationUnlockHelper.OrientationUnlockCallback {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "OrientationUnlockCallback")
        }
        if (isSensorRotateEnabled || isUserRotateEnabled) {
            handler.postDelayed({ updateOrientation() }, ORIENTATION_RESTORE_DELAY.toLong())
        }
    }

    private var orientationUnlockHelper = OrientationUnlockHelper(activity, orientationUnlockCallback)

    fun onResume() {
        updateOrientation()
    }

    fun onPause() {
        disableTemporaryLock()
        updateOrientation()
    }

    /**
     * This only records the flag and does not reapply the orientation; the flag takes effect on
     * the next updateOrientation.
     */
    fun setForceLockEnabled(forceLock: Boolean) {
        isForceLocked = forceLock
    }

    fun lockPortrait() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "lockPortrait")
        }
        orientationUnlockHelper.lockPortrait()
        setOrientation(orientationPortrait)
    }

    fun setDefaultOrientation() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "setDefaultOrientation")
        }
        orientationUnlockHelper.disable()
        setOrientation(defaultOrientation)
    }

    fun lockLandscape() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "lockLandscape")
        }
        orientationUnlockHelper.lockLandscape()
        setOrientation(orientationLandscape)
    }

    /**
     * The write goes straight to requestedOrientation with USER_LANDSCAPE, ignoring the rotation
     * settings. The temporary lock is dropped first so that only the force flag holds the
     * orientation.
     */
    fun forceLockLandscape() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "forceLockLandscape")
        }
        disableTemporaryLock()
        isForceLocked = true
        activity.requestedOrientation = Orientations.SCREEN_ORIENTATION_USER_LANDSCAPE.value
    }

    /**
     * The orientation is recomputed only when a force lock was actually active; otherwise the call
     * does nothing.
     */
    fun disableForceLock() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "disableForceLock")
        }
        if (isForceLocked) {
            isForceLocked = false
            disableTemporaryLock()
            updateOrientation()
        }
    }

    private fun disableTemporaryLock() {
        orientationUnlockHelper.disable()
    }

    fun updateState(playerScreenStatus: PlayerScreenStatus) {
        this.playerScreenStatus = playerScreenStatus
        updateOrientation()
    }

    /**
     * In the non-expanded branch, disableForceLock can call back into this method. That nested
     * call reaches the same branch with isForceLocked already false, so it ends after one extra
     * pass.
     */
    private fun updateOrientation() {
        val isNotLocked = !isForceLocked && !orientationUnlockHelper.isLocked
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "updateOrientation: isNotLocked = $isNotLocked")
        }
        if (playerScreenStatus == PlayerScreenStatus.EXPANDED) {
            if (isNotLocked) {
                orientationFull?.let(::setOrientation)
            }
        } else {
            disableForceLock()
            disableTemporaryLock()
            setOrientation(defaultOrientation)
        }
    }

    private fun setOrientation(orientation: Int) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(TAG, "setOrientation: ${Orientations.entries.find { it.value == orientation }?.name} ")
        }
        // Writing only on change avoids reassigning an identical requested orientation.
        if (activity.requestedOrientation != orientation) {
            activity.requestedOrientation = orientation
        }
    }

    /**
     * A missing setting defaults to 0, which reads as disabled; only the value 1 counts as
     * enabled.
     */
    private val isSensorRotateEnabled: Boolean
        get() {
            val enabled = Settings.System.getInt(
                activity.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION, 0
            )
            return enabled == 1
        }

    private val isUserRotateEnabled: Boolean
        get() {
            val enabled = Settings.System.getInt(activity.contentResolver, "user_rotation", 0)
            return enabled == 1
        }

    companion object {
        private const val TAG = "OrientationHelper"
        /**
         * The delay is in milliseconds and is used for the postDelayed restore in the unlock
         * callback.
         */
        private const val ORIENTATION_RESTORE_DELAY = 1000
    }
}
