/*
 * Holds the ad player settings that AdWebPlayerHolder serializes to JSON for the page. The class
 * is Serializable, so it can be carried inside Android bundles or intents.
 */
package by.a1.common.features.advertisement

import by.a1.common.utils.advertising.AdSettings

import java.io.Serializable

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
     * The defaults read the width and height templates from the AdSettings singleton each time an
     * instance is built.
     */
    data class UrlParams(
        val replaceWidth: String = AdSettings.getInstance().widthTemplate,
        val replaceHeight: String = AdSettings.getInstance().heightTemplate
    ) : Serializable
}
