/*
 * Holds the app's remote configuration as an immutable, serializable value built from a ConfigDto,
 * with each missing field filled from bundled string or integer resources or from hardcoded
 * defaults. fromDto is the only construction path shown, and EMPTY is built through it with a null
 * dto. The DRM helpers pick the first configured DRM that the content also offers and fall back to
 * spbtvcas.
 */
package com.talnemex.v3.items

import by.a1.common.content.votes.VoteOfferParams

import by.a1.common.api.auth.config.SocialType

import android.content.res.Resources
import android.net.Uri
import by.a1.common.TvApplication
import com.talnemex.lib.R
import com.talnemex.libmediaplayercommon.base.player.utils.AnalyticsClientConfig
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import by.a1.common.configs.ConfigDto
import java.io.Serializable

/**
 * The timeout and ad URL fields stay null when the dto omits them. A timeout also stays null when
 * its text is not a valid number, so callers must supply their own defaults.
 */
data class ConfigItem(
        val adsDisableProductId: String,
        val adsPath: String,
        val feedbackUrlTemplate: String,
        val playerFiltersUrl: String,
        val eulaPath: String,
        val privacyPath: String,
        val fixline_path: String,
        val whyRegUrl: String,
        val mainSiteUrl: String,
        val talnemexRussiaMarketLink: String,
        val talnemexMarketLink: String,
        val apkDownloadUrlTemplate: String,
        val webAuthUrl: String,
        val ntpServer: String,
        val castAllowedDrms: List<String>,
        val allowedDrms: List<String>,
        val adViewPreparingTimeout: Long?,
        val adVastResolvingTimeout: Long?,
        val adContentLocalCdn: String?,
        val isRegistrationEmailRequired: Boolean,
        val needHideAllPrices: Boolean,
        val adPlayerUrl: String?,
        val trackingUrls: List<String>?,
        val oauthProviders: List<SocialType>,
        val networkTestUrl2M: String?,
        val epgPageDaysBackward: Int,
        val epgPageDaysForward: Int,
        val voteOfferConfig: VoteOfferParams,
        val registrationConfirmation: PhoneConfirmation,
        val resetConfirmation: PhoneConfirmation,
        val analyticsClientConfig: AnalyticsClientConfig,
        val purchasesEnabled: Boolean,
        val iptvAuthUrl: String?,
        val defaultContentStorageTime: Int


) : Serializable {
    /**
     * Keeps only the scheme and authority (host plus optional port) of mainSiteUrl and drops any
     * path, query or fragment.
     */
    val mainSiteBaseUrl: String
        get() = Uri.parse(mainSiteUrl).let { "${it.scheme}://${it.authority}" }

    /**
     * The confirmation mode is matched as exact, case-sensitive text, so an unknown value such as
     * "SMS" makes all three checks false. The phone number defaults to an empty string.
     */
    data class PhoneConfirmation(
            val confirmation: String,
            val confirmationPhoneNumber: String = ""
    ) : Serializable {
        fun bySms() = confirmation == "sms"

        fun byPhoneCall() = confirmation == "call"

        fun none() = confirmation == "none"
    }

    /**
     * The order of preference comes from allowedDrmInternal, not from availableDrms. Example: with
     * allowed [widevine, verimatrix] and available [verimatrix, widevine], the result is widevine
     * if the player supports it and verimatrix if not. With available [playready] the result is
     * spbtvcas, and a null or empty list also gives spbtvcas.
     */
    fun getAllowedDrm(availableDrms: List<String>?): String =
            if (availableDrms.isNullOrEmpty()) SPBTVCAS
            else allowedDrmInternal.firstOrNull { it in availableDrms } ?: SPBTVCAS

    /**
     * Applies the same first-match rule to castAllowedDrms, but without the Widevine support
     * filter, so widevine can be chosen here even when local playback would drop it.
     */
    fun getCastAllowedDrm(availableDrms: List<String>?): String =
            if (availableDrms.isNullOrEmpty()) SPBTVCAS
            else castAllowedDrms.firstOrNull { it in availableDrms } ?: SPBTVCAS

    // Widevine is left out when the player can't play DASH with Widevine
    private val allowedDrmInternal: List<String>
        get() = if (!PlayerUtils.isPlayertDashWidevineSupported()) {
            // The getter runs again on every access, so the player capability check is repeated on
            // each getAllowedDrm call.
            allowedDrms.filter { it != WIDEVINE }
        } else allowedDrms

    companion object {
        @JvmField
        val EMPTY = fromDto(null, TvApplication.instance.resources)

        /**
         * Returned by both DRM helpers whenever nothing matches.
         */
        private const val SPBTVCAS = "spbtvcas"
        private const val WIDEVINE = "widevine"

        /**
         * A null dto gives every default. networkTestUrl2M becomes an empty string rather than
         * null when missing. oauthProviders drops entries that SocialType.parse maps to null.
         * defaultContentStorageTime always comes from resources and ignores the dto.
         */
        fun fromDto(dto: ConfigDto?, resources: Resources) = ConfigItem(
                adsDisableProductId = dto?.ads_disable_product_id ?: resources.getString(R.string.ads_disable_product_id),
                adsPath = dto?.ads_path ?: "",
                feedbackUrlTemplate = dto?.feedback_url_template ?: resources.getString(R.string.feedback_url_template),
                playerFiltersUrl = dto?.player_filters_url ?: resources.getString(R.string.player_filters_url),
                eulaPath = dto?.eula_path ?: resources.getString(R.string.license_terms),
                privacyPath = dto?.privacy_path ?: resources.getString(R.string.license_privacy),
                fixline_path = dto?.fixline_path ?: resources.getString(R.string.fixline_registration_link),
                whyRegUrl = dto?.why_reg_url ?: resources.getString(R.string.why_reg_url),
                mainSiteUrl = dto?.main_site_url ?: resources.getString(R.string.web_url),
                talnemexRussiaMarketLink = dto?.talnemex_russia_market_link ?: resources.getString(R.string.google_play_link),
                talnemexMarketLink = dto?.talnemex_market_link ?: resources.getString(R.string.google_play_link),
                apkDownloadUrlTemplate = dto?.apk_download_url_template ?: resources.getString(R.string.apk_download_url_template),
                webAuthUrl = dto?.web_auth_link ?: resources.getString(R.string.web_auth_url),
                ntpServer = dto?.ntp_server ?: resources.getString(R.string.default_ntp_server),
                castAllowedDrms = dto?.cast_allowed_drms ?: listOf(WIDEVINE, SPBTVCAS),
                allowedDrms = dto?.allowed_drms ?: listOf(WIDEVINE, "verimatrix"),
                adViewPreparingTimeout = dto?.ad_view_preparing_timeout_ms?.toLongOrNull(),
                adVastResolvingTimeout = dto?.ad_vast_resolving_timeout_ms?.toLongOrNull(),
                adContentLocalCdn = dto?.ad_content_local_cdn,
                isRegistrationEmailRequired = dto?.show_registration_email ?: false,
                needHideAllPrices = dto?.subscription_hide_price_value ?: false,
                adPlayerUrl = dto?.ad_player_url,
                analyticsClientConfig = AnalyticsClientConfig(
                        dto?.npaw_account_code
                ),
                trackingUrls = dto?.tracking_urls?.map { it.url },
                oauthProviders = dto?.oauth_providers?.mapNotNull { SocialType.parse(it) }
                        ?: emptyList(),
                networkTestUrl2M = dto?.network_test_url_2m ?: "",
                epgPageDaysBackward = dto?.epg_page_days_backward?.toIntOrNull()
                        ?: resources.getInteger(R.integer.epg_page_days_backward),
                epgPageDaysForward = dto?.epg_page_days_forward?.toIntOrNull()
                        ?: resources.getInteger(R.integer.epg_page_days_forward),
                voteOfferConfig = VoteOfferParams.fromDto(dto?.vote_config, resources),
                registrationConfirmation = dto?.registration?.let {
                    // When the dto has no registration block, this falls back to "sms" with an
                    // empty phone number.
                    PhoneConfirmation(
                            confirmation = it.confirmation,
                            confirmationPhoneNumber = it.confirmation_phone_number
                    )
                } ?: PhoneConfirmation(confirmation = "sms"),
                resetConfirmation = dto?.reset?.let {
                    // The order of precedence is the reset block, then the registration block,
                    // then "sms". Example: a dto whose only block is registration with
                    // confirmation "call" gives a reset confirmation of "call" as well.
                    PhoneConfirmation(confirmation = it.confirmation, confirmationPhoneNumber = it.confirmation_phone_number)
                } ?: dto?.registration?.let {
                    // return@let exits only the lambda, so this yields the same value as the bare
                    // expression used above.
                    return@let PhoneConfirmation(confirmation = it.confirmation, confirmationPhoneNumber = it.confirmation_phone_number)
                } ?: PhoneConfirmation(confirmation = "sms"),
                purchasesEnabled = dto?.purchases_enabled ?: false,
                iptvAuthUrl = dto?.iptv_auth_url,
                defaultContentStorageTime = resources.getInteger(R.integer.default_content_storage_time)
        )
    }
}
