/*
 * Picks a libdeviceutils device type code from resource flags and screen size, and converts the
 * library result into the app's DeviceType. bind registers this object as the library calculator.
 * deviceType and hasLeanbackFeature are computed once and then reused.
 */
package com.talnemex.common.api.auth.device

import android.content.Context
import android.content.res.Configuration
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import useragent.UserAgent

object RosingDeviceTypeCalculator : com.talnemex.libdeviceutils.DeviceType.Calculator {
    override fun calculate(context: Context): com.talnemex.libdeviceutils.DeviceType =
        if (hasLeanbackFeature) {
            if (context.resources.getBoolean(R.bool.is_smart_tv)) {
                com.talnemex.libdeviceutils.DeviceType(3)
            } else {
                com.talnemex.libdeviceutils.DeviceType(2)
            }
        } else {
            val layout = getScreenLayout(context)
            when {
                layout >= Configuration.SCREENLAYOUT_SIZE_XLARGE -> com.talnemex.libdeviceutils.DeviceType(1)
                // A large screen counts as 0 only when the user agent contains "Mobile ",
                // otherwise 1; normal, small and undefined sizes fall to 0.
                layout == Configuration.SCREENLAYOUT_SIZE_LARGE -> if (UserAgent.from(context).value?.contains("Mobile ") == true) com.talnemex.libdeviceutils.DeviceType(0) else com.talnemex.libdeviceutils.DeviceType(1)
                else -> com.talnemex.libdeviceutils.DeviceType(0)
            }
        }

    val deviceType: DeviceType by lazy {
        // Library names outside the four listed map to OTHER.
        when (calculate(TvApplication.context).name) {
            "phone" -> DeviceType.MOBILE
            "tablet" -> DeviceType.TABLET
            "stb" -> DeviceType.STB
            "tv" -> DeviceType.SMARTTV
            else -> DeviceType.OTHER
        }
    }

    /**
     * Read from a resource flag, not from a PackageManager feature query.
     */
    val hasLeanbackFeature by lazy {
        TvApplication.context.resources.getBoolean(R.bool.has_leanback)
    }

    private fun getScreenLayout(context: Context) =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

    @JvmStatic
    fun bind() {
        com.talnemex.libdeviceutils.DeviceType.setCalculator(this)
    }
}
