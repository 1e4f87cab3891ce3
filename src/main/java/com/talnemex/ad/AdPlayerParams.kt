/*
 * Holds the settings handed to AdPlayer.View.showAd as an immutable data class; the last three
 * flags have defaults, so callers may omit them.
 */
package com.talnemex.ad

data class AdPlayerParams(val url: String,
                          val count: Int,
                          val maxPrepareTime: Long,
                          val proxyUrl: String?,
                          val canDisableAds: Boolean,
                          val bufferingSpinner: Boolean = false,
                          val assistedAutoplay: Boolean = true,
                          val disableVPAID: Boolean = false)
