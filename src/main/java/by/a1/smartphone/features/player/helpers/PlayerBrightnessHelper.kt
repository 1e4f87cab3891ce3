/*
 * Overrides the window brightness of the last started activity while overriding is allowed, and
 * supports relative changes through changeBy. onViewAttached captures that activity through a weak
 * reference and reapplies the brightness. onViewDetached drops the reference, after which updates
 * do nothing. The last overridden value survives detaching and toggling, so it comes back when
 * overriding is re-enabled. While overriding is disabled, the window falls back to
 * BRIGHTNESS_OVERRIDE_NONE.
 */
package by.a1.smartphone.features.player.helpers

import android.app.Activity
import android.provider.Settings
import android.view.WindowManager
import by.a1.common.TvApplication
import by.a1.smartphone.util.runAndKeepAppearanceFlags
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import java.lang.ref.WeakReference

class PlayerBrightnessHelper {

    private var shouldOverrideBrightness: Boolean = false
    private var resumedPlayerActivityRef: WeakReference<Activity>? = null

    var lastOverriddenBrightness: Float? = null
        private set

    fun onViewAttached() {
        resumedPlayerActivityRef = LastStartedActivityLink.getActivity()?.let { WeakReference(it) }
        updateBrightness()
    }

    fun setOverridingSystemBrightness(shouldOverrideBrightness: Boolean) {
        this.shouldOverrideBrightness = shouldOverrideBrightness
        updateBrightness()
    }

    fun onViewDetached() {
        resumedPlayerActivityRef = null
    }

    fun changeBy(diff: Float) {
        if (!shouldOverrideBrightness) return

        // The starting value is the last override, else the window's own brightness, else the
        // system setting. Without a live activity it returns without storing anything.
        val oldBrightness = lastOverriddenBrightness
            ?: getScreenBrightness()
            ?: return

        // For example, 0.5 plus -0.6 gives -0.1, which is clamped to 0.02, so the screen never
        // goes fully dark.
        val newBrightness = (oldBrightness + diff).coerceIn(MIN_SCREEN_BRIGHTNESS, MAX_SCREEN_BRIGHTNESS)
        lastOverriddenBrightness = newBrightness
        updateActivityBrightness(newBrightness)
    }

    private fun updateBrightness() {
        updateActivityBrightness(
            lastOverriddenBrightness
                ?.takeIf { shouldOverrideBrightness }
                ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        )
    }

    private fun updateActivityBrightness(brightness: Float) {
        resumedPlayerActivityRef?.get()?.let { activity ->
            activity.runAndKeepAppearanceFlags {
                activity.window.attributes.run {
                    // The attributes object is reassigned to the window only when the value
                    // changes.
                    if (screenBrightness != brightness) {
                        screenBrightness = brightness
                        activity.window.attributes = this
                    }
                }
            }
        }
    }

    private fun getScreenBrightness(): Float? = resumedPlayerActivityRef?.get()?.let {
        getActivityBrightness(it)
            ?: getSystemBrightness()
    }

    /**
     * A negative value, such as BRIGHTNESS_OVERRIDE_NONE (-1), means the window sets no override,
     * so the method returns null.
     */
    private fun getActivityBrightness(activity: Activity): Float? = with(activity.window.attributes.screenBrightness) {
        takeIf { it >= 0 }
    }

    /**
     * The system setting ranges from 0 to 255 and is scaled to a fraction; for example, 128
     * becomes about 0.502. A failed read yields null.
     */
    private fun getSystemBrightness(): Float? {
        return runCatching {
            Settings.System.getInt(
                TvApplication.instance.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            ).toFloat() / MAX_SYSTEM_BRIGHTNESS
        }.getOrNull()
    }

    companion object {
        private const val MIN_SCREEN_BRIGHTNESS = 0.02f
        private const val MAX_SCREEN_BRIGHTNESS = 1f
        private const val MAX_SYSTEM_BRIGHTNESS = 255f
    }
}
