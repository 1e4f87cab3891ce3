/*
 * Holds the app's generic configuration as a Parcelable value and picks a DRM name for playback or
 * casting from the DRMs a content item offers. Both selectors return "spbtvcas" when the offered
 * list is null or empty, or when nothing matches.
 */
package by.a1.common.cleanarchitecture.domain.model.configs.generic

import android.os.Parcelable
import by.a1.common.api.auth.config.SocialType
import by.a1.common.player.utils.PlayerUtils
import by.a1.libplayercore.analytics.AnalyticsClientConfig
import kotlinx.parcelize.Parcelize

@Parcelize
data class GenericConfigItem(

    val adsPath: String,

    val feedbackUrlTemplate: String,

    val mainSiteUrl: String,

    val googlePlayLink: String,

    val googlePlayWorldLink: String?,

    val apkDownloadUrlTemplate: String,

    val ntpServer: String,

    val castAllowedDrms: List<String>,

    val allowedDrms: List<String>,

    val adVastResolvingTimeout: Long?,

    val adContentLocalCdn: String?,

    val adPlayerUrl: String?,

    val oauthProviders: List<SocialType>,

    val epgPageDaysBackward: Int,

    val epgPageDaysForward: Int,

    val analyticsClientConfig: AnalyticsClientConfig,

    val purchasesEnabled: Boolean,

    val iptvAuthUrl: String?,

    val deeplinkScheme: String,

    val storefront: String,

    val screenSharingEnabled: Boolean,

    val telemetryTimeout: Int,

    ) : Parcelable {

    // Widevine is left out unless the player utils allow it.
    val availableDrms: List<String>
        get() = if (!PlayerUtils.isDashEnabled()) {
            allowedDrms.filter { it != "widevine" }
        } else {
            allowedDrms
        }

    fun selectDrm(drms: List<String>?): String {
        return if (!drms.isNullOrEmpty()) {
            // The order of availableDrms, not of drms, decides the match. With DASH off, widevine
            // is still returned if it is offered and nothing else matches: offered ["widevine"]
            // gives "widevine".
            availableDrms.firstOrNull { drms.contains(it) } ?: if (drms.contains("widevine")) {
                "widevine"
            } else {
                "spbtvcas"
            }
        } else {
            "spbtvcas"
        }
    }

    fun selectCastDrm(drms: List<String>?): String {
        return if (!drms.isNullOrEmpty()) {
            // Matching follows the order of castAllowedDrms and, unlike selectDrm, has no widevine
            // fallback.
            castAllowedDrms.firstOrNull { drms.contains(it) } ?: "spbtvcas"
        } else {
            "spbtvcas"
        }
    }

    companion object
}
