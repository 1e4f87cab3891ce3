/*
 * Builds a Context whose density makes the screen height about 540dp and records a matching scale
 * factor that NewDimens reads. Each call logs the display metrics and recomputes scaleFactor. It
 * returns the same context when its density already matches the target, or else a configuration
 * context with the new density and screen sizes.
 */
package by.a1.uikit.helper

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import com.talnemex.utils.LogTv
import kotlin.math.min
import kotlin.math.roundToInt

object TvDensityConverter {
    var scaleFactor = 1f
        private set

    @JvmStatic
    fun applyTargetDensity(context: Context): Context {
        val displayMetrics = context.resources.displayMetrics
        LogTv.d(TAG, "density = ${displayMetrics.density}")
        LogTv.d(TAG, "densityDpi = ${displayMetrics.densityDpi}")
        LogTv.d(TAG, "heightPixels = ${displayMetrics.heightPixels}")
        LogTv.d(TAG, "scaledDensity = ${displayMetrics.scaledDensity}")
        LogTv.d(TAG, "widthPixels = ${displayMetrics.widthPixels}")
        LogTv.d(TAG, "xdpi = ${displayMetrics.xdpi}")
        LogTv.d(TAG, "ydpi = ${displayMetrics.ydpi}")
        // Density at which the screen height spans 540dp
        val targetDensity = (displayMetrics.heightPixels * DisplayMetrics.DENSITY_DEFAULT / 540f).roundToInt().coerceAtLeast(DisplayMetrics.DENSITY_LOW)

        val configToUse = context.resources.configuration
        // On a 1080-pixel-high screen the target is 1080 × 160 / 540 = 320, which densityToScale
        // maps to 1.3. With a current scaledDensity of 2.0, the result is 0.65.
        scaleFactor = densityToScale(targetDensity) / displayMetrics.scaledDensity
        LogTv.d(TAG, "targetDensity => $targetDensity, ratio density => $scaleFactor")

        // The factor above is updated even when the context is returned unchanged.
        if (configToUse.densityDpi == targetDensity) {
            return context
        }
        LogTv.d(TAG, "Applying target density=$targetDensity was ${configToUse.densityDpi}")
        // Only the overridden values are set on a fresh configuration
        val updatedConfiguration = Configuration().apply {
            densityDpi = targetDensity
            // These use integer division: 1920 px wide at 320 dpi gives 1920 × 160 / 320 = 960dp,
            // and 1080 px high gives 540dp.
            screenWidthDp = displayMetrics.widthPixels * DisplayMetrics.DENSITY_DEFAULT / targetDensity
            screenHeightDp = displayMetrics.heightPixels * DisplayMetrics.DENSITY_DEFAULT / targetDensity
            smallestScreenWidthDp = min(screenWidthDp, screenHeightDp)
        }

        return context.createConfigurationContext(updatedConfiguration)
    }

    /**
     * The mapping is piecewise linear: 0.9 up to 213, rising to 1.3 at 320 and 2 at 640, then
     * flat. For example, 480 gives 1.3 + 0.7 × 0.5 = 1.65.
     */
    fun densityToScale(density: Int): Float {
        return when {
            density <= 213f -> 0.9f
            density <= 320f -> lerp(0.9f, 1.3f, (density - 213f) / 107f)
            density <= 640f -> lerp(1.3f, 2f, (density - 320f) / 320f)
            else -> 2f
        }
    }

    fun lerp(start: Float, stop: Float, fraction: Float): Float {
        // The fraction is clamped to 0..1, so the result never leaves the range from start to
        // stop.
        return start + (stop - start) * fraction.coerceIn(0f, 1f)
    }

    private const val TAG = "TvDensityConverter"
}
