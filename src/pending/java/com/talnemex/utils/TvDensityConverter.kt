package com.talnemex.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build

object TvDensityConverter {
    private val TAG = "TvDensityConverter"

    @JvmStatic
    fun wrapContextWithDensityIfNeeded(context: Context): Context {
        var modifierContext = context
        // createConfigurationContext needs API 17; older devices get the context unchanged.
        if (Build.VERSION.SDK_INT >= 17) {
            val metrics = context.resources.displayMetrics
            LogTv.d(TAG, "density = " + metrics.density)
            LogTv.d(TAG, "densityDpi = " + metrics.densityDpi)
            LogTv.d(TAG, "heightPixels = " + metrics.heightPixels)
            LogTv.d(TAG, "scaledDensity = " + metrics.scaledDensity)
            LogTv.d(TAG, "widthPixels = " + metrics.widthPixels)
            LogTv.d(TAG, "xdpi = " + metrics.xdpi)
            LogTv.d(TAG, "ydpi = " + metrics.ydpi)

            val targetDeviceDensity: Int
            val ypixels = metrics.heightPixels
            // Target density depends only on pixel height: up to 720 gives DENSITY_TV, 721 to 1080
            // gives XHIGH, taller gives XXXHIGH.
            if (ypixels in 0..720) {
                targetDeviceDensity = android.util.DisplayMetrics.DENSITY_TV
            } else if (ypixels in 721..1080) {
                targetDeviceDensity = android.util.DisplayMetrics.DENSITY_XHIGH
            } else {
                targetDeviceDensity = android.util.DisplayMetrics.DENSITY_XXXHIGH
            }

            val configuration = context.resources.configuration
            // If the density already matches, the original context is returned.
            if (configuration.densityDpi != targetDeviceDensity) {
                LogTv.d(TAG, "Applying target density=" + targetDeviceDensity + " was " + configuration.densityDpi)
                val newConfiguration = Configuration()
                newConfiguration.densityDpi = targetDeviceDensity
                // Rescales dp sizes so pixel size stays the same: 960dp at 320dpi becomes 960 *
                // 213 / 320 = 639dp with DENSITY_TV (integer division).
                newConfiguration.screenWidthDp = configuration.screenWidthDp * targetDeviceDensity / configuration.densityDpi
                newConfiguration.screenHeightDp = configuration.screenHeightDp * targetDeviceDensity / configuration.densityDpi
                // Smallest width is the lesser of the two rescaled dimensions.
                newConfiguration.smallestScreenWidthDp = if (newConfiguration.screenHeightDp < newConfiguration.screenWidthDp)
                    newConfiguration.screenHeightDp
                else
                    newConfiguration.screenWidthDp

                modifierContext = context.createConfigurationContext(newConfiguration)
            }
        }
        return modifierContext
    }
}
