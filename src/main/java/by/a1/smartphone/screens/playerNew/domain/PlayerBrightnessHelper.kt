/*
 * Overrides the brightness of the most recently started activity while a player view is attached,
 * so gestures can adjust it within fixed bounds. onViewAttached weakly captures that activity and
 * applies the current mode, and setOverridingSystemBrightness switches the mode. changeBy starts
 * from the last override, then the window's own value, then the system setting. With override off
 * or no value chosen, the window reverts to BRIGHTNESS_OVERRIDE_NONE.
 */
package by.a1.smartphone.screens.playerNew.domain

import android.app.Activity
import android.provider.Settings
import android.view.WindowManager
import by.a1.common.TvApplication
import by.a1.smartphone.util.runAndKeepAppearanceFlags
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import java.lang.ref.WeakReference

class PlayerBrightnessHelper {
    private var resumedPlayerActivityRef: WeakReference<Activity>? = null

    private var shouldOverrideBrightness = false
    var lastOverriddenBrightness: Float? = null
        private set

    fun onViewAttached() {
        resumedPlayerActivityRef = LastStartedActivityLink.getActivity()?.let(::WeakReference)
        updateBrightness()
    }

    fun setOverridingSystemBrightness(shouldOverrideBrightness: Boolean) {
        this.shouldOverrideBrightness = shouldOverrideBrightness
        updateBrightness()
    }

    fun onViewDetached() {
        // Only the activity is dropped; the saved brightness is reapplied on the next attach.
        resumedPlayerActivityRef = null
    }

    fun changeBy(diff: Float) {
        if (!shouldOverrideBrightness) return
        // With no attached activity all sources are null and the change is dropped.
        val actualBrightness = lastOverriddenBrightness ?: getScreenBrightness() ?: return
        // Example: 0.05 + (-0.1) gives -0.05, which is clamped up to 0.02.
        val newBrightness = (actualBrightness + diff).coerceIn(MIN_SCREEN_BRIGHTNESS, MAX_SCREEN_BRIGHTNESS)
        lastOverriddenBrightness = newBrightness
        updateActivityBrightness(newBrightness)
    }

    private fun updateBrightness() {
        // The saved value is kept while override is off, so turning it back on restores it.
        val brightness = lastOverriddenBrightness?.takeIf { shouldOverrideBrightness }
        updateActivityBrightness(brightness ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }

    private fun updateActivityBrightness(brightness: Float) {
        resumedPlayerActivityRef?.get()?.let { activity ->
            activity.runAndKeepAppearanceFlags {
                val attributes = activity.window.attributes
                // Skips reassigning attributes when the value is unchanged.
                if (attributes.screenBrightness != brightness) {
                    attributes.screenBrightness = brightness
                    activity.window.attributes = attributes
                }
            }
        }
    }

    private fun getScreenBrightness(): Float? = resumedPlayerActivityRef?.get()?.let { activity ->
        activity.getActivityBrightness() ?: getSystemBrightness()
    }

    private fun Activity.getActivityBrightness(): Float? =
        window.attributes.screenBrightness.takeIf { it >= 0f }

    private fun getSystemBrightness(): Float? = runCatching {
        val current = Settings.System.getInt(
            TvApplication.instance.contentResolver,
            Settings.System.SCREEN_BRIGHTNESS,
        )
        // Scales 0..255 to 0..1 (128 gives about 0.5); read failures yield null.
        current / MAX_SYSTEM_BRIGHTNESS
    }.getOrNull()

    companion object {
        private const val MAX_SYSTEM_BRIGHTNESS = 255f
        private const val MIN_SCREEN_BRIGHTNESS = 0.02f
        private const val MAX_SCREEN_BRIGHTNESS = 1f
    }
}
