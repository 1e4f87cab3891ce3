package com.talnemex.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.libdeviceutils.DeviceType
import com.talnemex.libdeviceutils.UserAgent
import com.talnemex.v3.utils.DeviceType as AppDeviceType

/**
 * Registered through bind() as the calculator DeviceType uses; numeric codes below are passed to
 * DeviceType unchanged.
 */
object RosingDeviceTypeCalculator : DeviceType.DeviceTypeCalculator {

    @JvmStatic
    fun bind() {
        DeviceType.setTypeCalculator(this)
    }

    /**
     * Computed once from the application context on first access; later configuration changes do
     * not recompute it. Unknown type strings map to OTHER.
     */
    val deviceType: AppDeviceType by lazy {
        when (calculate(TvApplication.instance).type) {
            "tablet" -> AppDeviceType.TABLET
            "phone" -> AppDeviceType.MOBILE
            "stb" -> AppDeviceType.STB
            "tv" -> AppDeviceType.SMARTTV
            else -> AppDeviceType.OTHER
        }
    }

    private fun getScreenLayout(context: Context): Int {
        return context.getResources().getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    /**
     * Either leanback feature counts, and it takes priority over any screen-size rule in
     * calculate.
     */
    val hasLeanbackFeature by lazy {
        TvApplication.instance.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
        TvApplication.instance.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK_ONLY)
    }

    override fun calculate(context: Context): DeviceType {
        if (hasLeanbackFeature) {
            // The is_launcher resource alone chooses between the two leanback results.
            return if (context.resources.getBoolean(R.bool.is_launcher)) {
                DeviceType(3)
            } else {
                DeviceType(2)
            }
        }

        val screenLayoutSize = getScreenLayout(context)

        // Uses >= so any size class above XLARGE is also treated as a tablet.
        if (screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // XLARGE screens are always tablets
            return DeviceType(1)
        } else if (screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            val typeList = UserAgent.getInstance(context).asString

            // Talnemex rule for identifying mobile/tablets
            return if (typeList != null && typeList.contains("Mobile ")) {
                DeviceType(0)
            } else {
                // it is not mobile device (no "Mobile " mark exists at UA string)
                DeviceType(1)
            }
        }
        // SMALL, NORMAL and undefined size classes all fall through to here.
        return DeviceType(0)
    }
}
