/*
 * Works out the largest video size, as a width-height pair, that the device display can show. It
 * merges two sources, the "sys.display-size" system property and the display modes reported for
 * the default display, keeping whichever is taller and, on equal height, wider. Real display
 * metrics, then 1920x1080, serve as fallbacks when those sources yield nothing usable. A fixed
 * 4096x2160 size is exposed separately.
 */
package by.a1.mediaplayer.player

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Display
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.core.view.DisplayCompat

object DisplayCapabilityResolver {

    fun getMaxVideoDisplayHeight(context: Context): Pair<Int, Int> {
        val systemDimensions = getSystemDisplaySize()
        val displayManagerCompat = DisplayManagerCompat.getInstance(context)
        // Without a default display the mode query is skipped entirely and only the property value
        // or 1920x1080 is used.
        val defaultDisplay = displayManagerCompat.getDisplay(Display.DEFAULT_DISPLAY)
            ?: return systemDimensions ?: Pair(1920, 1080)

        val modeDimensions = getSupportedModesMaxHeight(context, defaultDisplay)
        // Example: modes give 1920x1080 and the property gives 3840x2160, so height 2160 wins;
        // with equal heights 2160, width breaks the tie, so 4096x2160 beats 3840x2160.
        val finalDimensions = listOfNotNull(
            modeDimensions.takeIf { it.first > 0 && it.second > 0 },
            systemDimensions
        ).maxWithOrNull(compareBy({ it.second }, { it.first }))

        // Real metrics are reached only when the mode result has a non-positive side and the
        // property yielded nothing.
        return finalDimensions
            ?: getRealDisplaySize(defaultDisplay).takeIf { it.second > 0 }
            ?: Pair(1920, 1080)
    }

    private fun getRealDisplaySize(display: Display): Pair<Int, Int> {
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }

    // Prefers a UHD mode, then the tallest mode, then the platform's UHD modes
    private fun getSupportedModesMaxHeight(context: Context, display: Display): Pair<Int, Int> {
        val modes = DisplayCompat.getSupportedModes(context, display)

        // Only height orders the candidates and the sort is stable, so among modes of equal height
        // the first listed wins regardless of width.
        val uhdMode = modes
            .filter { mode -> mode.physicalHeight >= 2160 && mode.physicalWidth >= 3840 }
            .sortedByDescending { mode -> mode.physicalHeight }
            .map { mode -> Pair(mode.physicalWidth, mode.physicalHeight) }
            .firstOrNull()

        if (uhdMode != null) return uhdMode

        val anyMode = modes
            .sortedByDescending { mode -> mode.physicalHeight }
            .map { mode -> Pair(mode.physicalWidth, mode.physicalHeight) }
            .firstOrNull()

        if (anyMode != null) return anyMode

        // Reached only when DisplayCompat reports no modes; it then asks the platform Display
        // directly, accepting UHD modes only.
        val nativeUhd = display.supportedModes
            .filter { it.physicalHeight >= 2160 && it.physicalWidth >= 3840 }
            .sortedByDescending { it.physicalHeight }
            .map { Pair(it.physicalWidth, it.physicalHeight) }
            .firstOrNull()

        return nativeUhd ?: Pair(1920, 1080)
    }

    // Reads "sys.display-size" (e.g. "3840x2160") via the hidden SystemProperties API
    private fun getSystemDisplaySize(): Pair<Int, Int>? {
        // Any reflection failure, such as a missing class or method, is turned into null.
        return runCatching {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val getMethod = systemProperties.getMethod("get", String::class.java)
            // A null or non-String result leaves a string with no 'x' separator, which the size
            // check below turns into null.
            val value = getMethod.invoke(systemProperties, "sys.display-size") as? String ?: ""
            // With limit 2, "3840x2160x60" splits into "3840" and "2160x60"; the second part fails
            // to parse, so null is returned.
            val parts = value.trim().split('x', limit = 2)
            if (parts.size != 2) return@runCatching null

            val width = parts[0].trim().toIntOrNull()
            val height = parts[1].trim().toIntOrNull()
            if (width != null && height != null && width > 0 && height > 0) {
                Pair(width, height)
            } else {
                null
            }
        }.getOrNull()
    }

    /**
     * A constant size, independent of anything the display queries above report.
     */
    val maxVideoSize = Point(
        4096,
        2160
    )

}
