/*
 * Classifies the running device and adapts the result to the app's DeviceType. bind registers this
 * object with the deviceutils library. deviceType and hasLeanbackFeature are lazy, so they are
 * computed once from TvApplication.instance, which must exist before either is first read.
 */
package by.a1.common.api.auth.device

import android.content.Context
import android.content.res.Configuration

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.deviceutils.UserAgent

object RosingDeviceTypeCalculator : by.a1.deviceutils.DeviceType.DeviceTypeCalculator {
    val deviceType: DeviceType by lazy {
        // Any library type name other than the four listed maps to OTHER.
        calculate(TvApplication.instance).name.let {
            when (it) {
                "phone" -> DeviceType.MOBILE
                "tablet" -> DeviceType.TABLET
                "tv" -> DeviceType.SMARTTV
                "stb" -> DeviceType.STB
                else -> DeviceType.OTHER
            }
        }
    }

    val hasLeanbackFeature: Boolean by lazy {
        TvApplication.instance.resources.getBoolean(R.bool.has_leanback_feature)
    }

    private fun getScreenLayout(context: Context): Int {
        // Keeps only the screen size bits of screenLayout.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    fun bind() {
        by.a1.deviceutils.DeviceType.setCalculator(this)
    }

    override fun calculate(context: Context): by.a1.deviceutils.DeviceType {
        // The leanback check comes first, so a leanback device never reaches the screen size
        // tests.
        if (hasLeanbackFeature) {
            if (context.resources.getBoolean(R.bool.is_stb)) { // IS STB
                return by.a1.deviceutils.DeviceType(3)
            }
            return by.a1.deviceutils.DeviceType(2)
        } else {
            val sl = getScreenLayout(context);

            // Large screens fall back to the user agent: if it contains "Mobile " (with the
            // trailing space), the device is treated like a small screen.
            if (sl >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                return by.a1.deviceutils.DeviceType(1)
            } else if (sl == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                val ua = UserAgent.getUserAgent(context).userAgent
                if (ua.contains("Mobile ")) { // UA mobile marker
                    return by.a1.deviceutils.DeviceType(0)
                }
                return by.a1.deviceutils.DeviceType(1)
            }
            // Small, normal and undefined size layouts all end here.
            return by.a1.deviceutils.DeviceType(0) // others with small display
        }
    }
}
