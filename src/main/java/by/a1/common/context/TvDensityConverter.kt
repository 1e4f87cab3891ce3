/*
 * Chooses a target densityDpi from the screen's pixel height and, if it differs from the current
 * configuration, returns a configuration context with that density and rescaled dp sizes;
 * otherwise it returns the given context unchanged.
 */
package by.a1.common.context

import android.content.Context
import android.content.res.Configuration
import com.talnemex.utils.LogTv
import kotlin.math.min

object TvDensityConverter {
    private const val TAG = "TvDensityConverter"

    @JvmStatic
    fun wrapContextWithDensityIfNeeded(context: Context): Context {
        val metrics = context.resources.displayMetrics

        LogTv.d(TAG, "density = ${metrics.density}")
        LogTv.d(TAG, "densityDpi = ${metrics.densityDpi}")
        LogTv.d(TAG, "heightPixels = ${metrics.heightPixels}")
        LogTv.d(TAG, "scaledDensity = ${metrics.scaledDensity}")
        LogTv.d(TAG, "widthPixels = ${metrics.widthPixels}")
        LogTv.d(TAG, "xdpi = ${metrics.xdpi}")
        LogTv.d(TAG, "ydpi = ${metrics.ydpi}")

        val height = metrics.heightPixels
        // Example: a height of 720 gives 213, 1080 gives 320, and 2160 gives 640; a negative
        // height also falls to 640.
        val targetDpi =
            if (height in 0..<721) {
                213
            } else if (height in 721..<1081) {
                320
            } else {
                640
            }

        var targetContext = context
        context.resources.configuration.also { configuration ->
            if (configuration.densityDpi != targetDpi) {
                LogTv.d(TAG, "Applying target density=$targetDpi was ${configuration.densityDpi}")
                targetContext = context.createConfigurationContext(
                    Configuration().apply {
                        densityDpi = targetDpi
                        // Multiplies before dividing so integer division loses less. Example: 960
                        // dp at 160 dpi with a target of 320 gives 960 * 320 / 160 = 1920.
                        screenWidthDp = configuration.screenWidthDp * targetDpi / configuration.densityDpi
                        screenHeightDp = configuration.screenHeightDp * targetDpi / configuration.densityDpi
                        // Reads the width and height just set in this Configuration, not the
                        // original ones.
                        smallestScreenWidthDp = min(screenHeightDp, screenWidthDp)
                    }
                )
            }
        }
        return targetContext
    }
}
