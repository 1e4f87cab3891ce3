/*
 * Pairs a nullable advertising ID with the limit-ad-tracking flag.
 */
package by.a1.common.utils.advertising.google

data class AdIdInfo(
    val advertisingId: String?,
    val isLimitAdTrackingEnabled: Boolean
)
