package com.talnemex.ad

import com.talnemex.advertisement.AdSettings
import java.io.Serializable

/**
 * Holds the settings for the web ad player: the ad URL, count, maximum prepare time, optional
 * proxy, and whether to offer disabling ads, plus playback flags with defaults.
 */
data class AdWebPlayerParams(
    val url: String,
    val count: Int,
    val maxPrepareTime: Long,
    val proxyUrl: String?,

    val showDisableAds: Boolean,

    val bufferingSpinner: Boolean = false,
    val assistedAutoplay: Boolean = true,
    val disableVPAID: Boolean = false,
    val urlParams: UrlParams = UrlParams()
) : Serializable {
    /**
     * Each instance created without arguments reads these defaults from the AdSettings singleton.
     */
    data class UrlParams(
        val replaceWidth: String = AdSettings.getInstance().widthTemplate,
        val replaceHeight: String = AdSettings.getInstance().heightTemplate
    ) : Serializable
}
