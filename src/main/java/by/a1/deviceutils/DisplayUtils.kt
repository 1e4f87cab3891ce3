/*
 * Reports display dimensions for a context, mainly for sizing surfaces and players. Every public
 * size getter passes through getDisplaySize, which resolves a WindowManager, takes its default
 * display and hands it to getPhysicalDisplaySize. That method may try a device-specific lookup on
 * older platforms, otherwise reads the largest supported mode or the real size, optionally swaps
 * to landscape, and may substitute the fixed 4K point. has4KResolution works separately, scanning
 * the default display's supported modes.
 */
package by.a1.deviceutils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.WindowManager
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.core.view.DisplayCompat
import by.a1.common.R
import com.talnemex.libapplication.ApplicationBase
import kotlin.jvm.JvmStatic

object DisplayUtils {

    private const val TAG = "DisplayUtils"

    private val RESOLUTION_4K = Point(4096, 2160)

    private const val MAX_HD_WIDTH = 1920

    @JvmStatic
    fun has4KResolution(context: Context): Boolean {
        val displayManagerCompat = DisplayManagerCompat.getInstance(context)
        val primaryDisplay = displayManagerCompat.getDisplay(Display.DEFAULT_DISPLAY)
        return primaryDisplay?.let { display ->
            DisplayCompat.getSupportedModes(context, display).any {
                it.physicalHeight >= 2160 && it.physicalWidth >= 3840
            }
        } ?: false
    }

    @JvmStatic
    fun getDisplaySize(context: Context): Point = getDisplaySize(
            context = context,
            wm = null,
            maxSurfaceSize = false,
            normalize = false
    )

    @JvmStatic
    fun getDisplaySizeForPlayer(context: Context): Point = getDisplaySize(
            context = context,
            wm = null,
            maxSurfaceSize = false,
            normalize = true
    )

    @JvmStatic
    fun getMaxSurfaceSize(context: Context): Point = getDisplaySize(
            context = context,
            wm = null,
            maxSurfaceSize = true,
            normalize = true
    )

    fun getDisplaySize(
        context: Context,
        wm: WindowManager?,
        maxSurfaceSize: Boolean,
        normalize: Boolean
    ): Point {
        // A passed WindowManager wins; otherwise an Activity uses its own window manager and any
        // other context goes through the system service.
        val windowManager = wm ?: if (context is Activity) {
            context.windowManager
        } else {
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        val display = windowManager.defaultDisplay
        return getPhysicalDisplaySize(context, display, maxSurfaceSize, normalize)
    }

    private fun getPhysicalDisplaySize(
        context: Context,
        display: Display,
        maxSurfaceSize: Boolean,
        normalize: Boolean
    ): Point {
        val sz = when {
            // The device lookup runs only below API 25, on the default display and with
            // maxSurfaceSize; when it yields null, a new Point is filled from the largest mode or
            // the real size instead.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && display.displayId == Display.DEFAULT_DISPLAY && maxSurfaceSize -> getSonyAndShieldPhysicalDisplaySize(context)
            else -> null
        } ?: Point().also { if (maxSurfaceSize) getDisplaySizeV23(display, it) else getDisplaySizeV17(display, it) }
        if (normalize) {
            // Landscape orientation: width is always the larger side
            if (sz.x < sz.y) {
                sz.set(sz.y, sz.x)
            }
        }
        // With maxSurfaceSize, a leanback build or a width above 1920 replaces the measured size,
        // so 2560x1440 becomes 4096x2160 while 1920x1080 on a non-leanback build is kept.
        return if (maxSurfaceSize && (ApplicationBase.instance.resources.getBoolean(R.bool.is_leanback) || sz.x > MAX_HD_WIDTH)) {
            RESOLUTION_4K
        } else sz
    }

    private fun getSonyAndShieldPhysicalDisplaySize(context: Context): Point? {
        // The first matched model with the panel feature gets the 4K point, the second matched
        // model is sized from a system property, and everything else returns null.
        if (Build.MANUFACTURER == "Sony" && Build.MODEL.startsWith("BRAVIA") && context.packageManager.hasSystemFeature("com.sony.dtv.hardware.panel.qfhd")) {
            return RESOLUTION_4K
        } else if (Build.MANUFACTURER == "NVIDIA" && Build.MODEL.contains("SHIELD")) {
            var sysDisplaySize: String? = null
            try {
                // SystemProperties is a hidden API, so it is read via reflection
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java)
                sysDisplaySize = get.invoke(c, "sys.display-size") as String
            } catch (ex: Exception) {
                Log.e(TAG, "Failed to read sys.display-size", ex)
            }

            if (!TextUtils.isEmpty(sysDisplaySize)) {
                try {
                    // A value such as " 1920x1080 " is trimmed and split on x into width 1920 and
                    // height 1080; any other token count, a non-positive side or a parse failure
                    // reaches the log and returns null.
                    val tokens = sysDisplaySize?.trim { it <= ' ' }?.split("x".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                    if (tokens!!.size == 2) {
                        val width = Integer.parseInt(tokens[0])
                        val height = Integer.parseInt(tokens[1])
                        if (width > 0 && height > 0) {
                            return Point(width, height)
                        }
                    }
                } catch (ex: NumberFormatException) {
                }

                Log.e(TAG, "Invalid sys.display-size: $sysDisplaySize")
            }
        }
        return null
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getDisplaySizeV23(display: Display, outSize: Point) {
        val supportedModes = display.supportedModes
        if (supportedModes.isNotEmpty()) {
            // The largest reported mode is used; with no modes the point stays 0x0.
            supportedModes.maxByOrNull { it.physicalWidth.toLong() * it.physicalHeight }?.also {
                outSize.x = it.physicalWidth
                outSize.y = it.physicalHeight
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun getDisplaySizeV17(display: Display, outSize: Point) {
        // getRealSize gives the full display size without subtracting system decoration.
        display.getRealSize(outSize)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun getDisplaySizeV16(display: Display, outSize: Point) {
        display.getSize(outSize)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private fun getDisplaySizeV9(display: Display, outSize: Point) {
        outSize.x = display.width
        outSize.y = display.height
    }
}
