/*
 * Holds the tier and the hardware figures that DeviceClassifier measured.
 */
package by.a1.sentry

data class DeviceProfile(
    val tier: String,
    val totalRamMb: Long,
    val cpuCores: Int,
    val isLowRam: Boolean,
)
