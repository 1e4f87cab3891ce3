/*
 * Holds two flags: whether ads are enabled and whether the disable-ads button is enabled.
 */
package by.a1.common.features.advertisement

data class AdAvailabilityState(
    val adsEnabled: Boolean,
    val disableAdsButtonEnabled: Boolean,
)
