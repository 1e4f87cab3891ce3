/*
 * Converts a nullable generic config response into a GenericConfigItem in one pass, giving every
 * field except adVastResolvingTimeout a non-null value. Missing fields fall back to string or
 * integer resources, built-in DRM lists, empty strings, false or 0, so a null response yields an
 * item made entirely of defaults. Server values always win over resources when present, even if
 * they are empty strings.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.generic

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.cleanarchitecture.data.model.configs.generic.GenericConfigResponse
import by.a1.common.api.auth.config.SocialType
import by.a1.common.cleanarchitecture.domain.model.configs.generic.GenericConfigItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.libplayercore.analytics.AnalyticsClientConfig
import toothpick.InjectConstructor

/**
 * Resources are read only on the right side of an elvis, so a lookup happens only when the
 * matching field is absent. For epg days, "7" maps to 7, while "abc" or null reads R.integer.c or
 * R.integer.d. A provider string equal to GOOGLE_AUTH2's own value is dropped just like an unknown
 * one, so GOOGLE_AUTH2 never appears in oauthProviders. The analytics config is always
 * constructed, with an empty account code when npawAccountCode is missing. With a null response,
 * purchasesEnabled and screenSharingEnabled are false and telemetryTimeout is 0.
 */
@InjectConstructor
class GenericConfigMapper(
    private val resources: Resources,
) : MapperWithNull<GenericConfigItem, GenericConfigResponse> {
    /**
     * Numeric fields arrive as strings. An unparseable epg day count falls back to the resource
     * integer, while a bad VAST timeout becomes null instead of a default. Store links try the
     * androidAppGooglePlay field, then the talneMex one, then empty.
     */
    override fun map(response: GenericConfigResponse?): GenericConfigItem =
        GenericConfigItem(
            adsPath = response?.adsPath ?: "",
            feedbackUrlTemplate = response?.feedbackUrlTemplate ?: resources.getString(R.string.N0),
            mainSiteUrl = response?.mainSiteUrl ?: resources.getString(R.string.k5),
            googlePlayLink = response?.androidAppGooglePlayLink ?: response?.talneMexRussiaMarketLink ?: "",
            googlePlayWorldLink = response?.androidAppGooglePlayWorldwideLink ?: response?.talneMexMarketLink ?: "",
            apkDownloadUrlTemplate = response?.apkDownloadUrlTemplate ?: resources.getString(R.string.i),
            ntpServer = response?.ntpServer ?: resources.getString(R.string.c0),
            castAllowedDrms = response?.castAllowedDrms ?: listOf("widevine", "spbtvcas"),
            allowedDrms = response?.allowedDrms ?: listOf("widevine", "vmx"),
            adVastResolvingTimeout = response?.adVastResolvingTimeoutMs?.toLongOrNull(),
            adContentLocalCdn = response?.adContentLocalCdn.orEmpty(),
            adPlayerUrl = response?.adPlayerUrl.orEmpty(),
            // Unknown providers fall back to GOOGLE_AUTH2, which is then dropped from the result
            oauthProviders = response?.oauthProviders.orEmpty().mapNotNull { provider ->
                (SocialType.entries.firstOrNull { it.value == provider } ?: SocialType.GOOGLE_AUTH2)
                    .takeIf { it != SocialType.GOOGLE_AUTH2 }
            },
            epgPageDaysBackward = response?.epgPageDaysBackward?.toIntOrNull() ?: resources.getInteger(R.integer.c),
            epgPageDaysForward = response?.epgPageDaysForward?.toIntOrNull() ?: resources.getInteger(R.integer.d),
            analyticsClientConfig = AnalyticsClientConfig(response?.npawAccountCode.orEmpty()),
            purchasesEnabled = response?.purchasesEnabled ?: false,
            iptvAuthUrl = response?.iptvAuthUrl ?: "",
            deeplinkScheme = response?.deeplinkScheme ?: resources.getString(R.string.Z),
            storefront = response?.storefront ?: resources.getString(R.string.J),
            screenSharingEnabled = response?.screenSharingEnabled ?: false,
            telemetryTimeout = response?.telemetryTimeout ?: 0,
        )

    companion object
}
