/*
 * Reads total RAM, processor count, the system low-RAM flag and the API level on each call. It
 * sorts the device into a low, mid or high tier and returns the tier together with those figures.
 */
package by.a1.sentry

import android.app.ActivityManager
import android.content.Context
import android.os.Build

object DeviceClassifier {
    fun detectProfile(context: Context): DeviceProfile {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }

        val totalRamMb = memInfo.totalMem / 1_048_576
        val cpuCores = Runtime.getRuntime().availableProcessors()
        val isLowRam = am.isLowRamDevice
        val apiLevel = Build.VERSION.SDK_INT

        val tier = when {
            // Low is checked first, so one weak figure decides the tier: 4096 MB and 8 cores on
            // API 23 still give low.
            isLowRam || totalRamMb < 1536 || cpuCores <= 2 || apiLevel < Build.VERSION_CODES.N -> "low"
            totalRamMb >= 3072 && cpuCores >= 4 && apiLevel >= Build.VERSION_CODES.P -> "high"
            else -> "mid"
        }

        return DeviceProfile(
            tier = tier,
            totalRamMb = totalRamMb,
            cpuCores = cpuCores,
            isLowRam = isLowRam,
        )
    }
}
