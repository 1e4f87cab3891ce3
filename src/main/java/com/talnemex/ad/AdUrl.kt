package com.talnemex.ad

/**
 * The address that the ad web player posts with an "adClick" event (its JSON data), and whether
 * it opens outside the app.
 */
data class AdUrl(
    val url: String?,
    val useExternalBrowser: Boolean?
)
