/*
 * Holds the app's resolved client configuration as a value that can be parcelled or serialized,
 * built by fromDto from a server config DTO plus a second server-generated DTO. Missing fields
 * fall back to string or integer resources, or to fixed literals. EMPTY is the all-defaults
 * instance, built from two null DTOs when the companion initializes; it reads
 * TvApplication.instance, so the application object must exist by then. The DRM helpers choose a
 * scheme by walking a configured list in its own order and taking the first entry that the content
 * offers.
 */
package by.a1.common.configs

import android.content.res.Resources
import android.net.Uri
import android.os.Parcelable
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.auth.config.SocialType
import by.a1.common.content.votes.VoteOfferParams
import by.a1.libplayercore.analytics.AnalyticsClientConfig
import by.a1.libplayercore.utils.PlayerUtils
import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class ConfigItem(
    val adsDisableProductId: String,
    val adsPath: String,
    val feedbackUrlTemplate: String,
    val playerFiltersUrl: String,
    val mainSiteUrl: String,
    val googlePlayLink: String,
    val googlePlayWorldLink: String?,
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
    val defaultContentStorageTime: Int,
    val cancelConflictingPlans: Boolean,
    val deeplinkScheme: String,
    val blurInappropriateCards: Boolean,
    val featureFaq: Boolean,
    val featurePaymentsHistory: Boolean,
    val featureRcuSearch: Boolean,
    val ageRestrictionConfirmationTimeoutSecs: Int?,
    val storefront: String,
    val screenSharingEnabled: Boolean,
    val telemetryTimeout: Int,
    val specialEventTheme: SpecialEventTheme? = null,
) : Serializable, Parcelable {
    val mainSiteBaseUrl
        get() = Uri.parse(mainSiteUrl).let {
            "${it.scheme}://${it.authority}"
        }

    // Wraps the confirmation mode string from the server; a value that is not one of the SMS,
    // PHONE_CALL or NONE constants makes all three predicates false.
    @Parcelize
    data class PhoneConfirmation(
        val confirmation: String,
        val confirmationPhoneNumber: String = "",
    ) : Serializable, Parcelable {
        fun bySms() = confirmation == SMS
        fun byPhoneCall() = confirmation == PHONE_CALL
        fun none() = confirmation == NONE
    }

    // Widevine is left out when the player reports it as unavailable
    private val allowedDrmInternal: List<String>
        get() = if (PlayerUtils.isWidevineAllowed) allowedDrms else allowedDrms.filter { it != "widevine" }

    // Returns spbtvcas when nothing is offered. Otherwise the allowed list's order sets the
    // priority, not the offer's order. With allowedDrms ["widevine","vmx"] and an offer of
    // ["vmx","widevine"], the result is "widevine"; if the player reports Widevine unavailable,
    // the filtered list is ["vmx"] and the result is "vmx". When no configured entry matches, the
    // result is widevine if it is offered, otherwise spbtvcas.
    fun getAllowedDrm(drmsToOffer: List<String>?): String = when {
        drmsToOffer.isNullOrEmpty() -> SPBTVCAS
        else -> allowedDrmInternal.firstOrNull { drmsToOffer.contains(it) } ?: when {
            drmsToOffer.contains("widevine") -> "widevine"
            else -> SPBTVCAS
        }
    }

    // Uses castAllowedDrms as it stands, with no Widevine availability filter, and falls back to
    // spbtvcas when the offer is null or empty or nothing matches.
    fun getCastAllowedDrm(drmsToOffer: List<String>?): String = when {
        drmsToOffer.isNullOrEmpty() -> SPBTVCAS
        else -> castAllowedDrms.firstOrNull { drmsToOffer.contains(it) } ?: run { SPBTVCAS }
    }

    // Each auth type exposes its server key through WithKey.
    enum class AuthType(override val key: String) : WithKey {
        PHONE("phone"),
        EMAIL("email"),
        PHONE_OR_EMAIL("phone_or_email");
    }

    companion object {
        /**
         * These strings are compared with the server's confirmation values; SPBTVCAS is the
         * fallback DRM returned by both selection methods.
         */
        private const val SMS = "sms"
        private const val PHONE_CALL = "call"
        private const val NONE = "none"
        private const val SPBTVCAS = "spbtvcas"

        /**
         * A null configDto makes every field take its default. googlePlayLink tries the Android
         * link, then the market link, then an empty string. The timeout and EPG strings are parsed
         * with toLongOrNull and toIntOrNull, so "abc" gives null: the timeouts stay null, while
         * the EPG days fall back to resources. Providers that SocialType.parse maps to null are
         * dropped. networkTestUrl2M becomes an empty string rather than null.
         * defaultContentStorageTime always comes from resources, and cancelConflictingPlans
         * defaults to true.
         */
        fun fromDto(configDto: ConfigDto?, serverGeneratedConfigDto: ServerGeneratedConfigDto?, resources: Resources): ConfigItem = ConfigItem(
            adsDisableProductId = configDto?.ads_disable_product_id ?: resources.getString(R.string.ads_disable_product_id),
            adsPath = configDto?.ads_path.orEmpty(),
            feedbackUrlTemplate = configDto?.feedback_url_template ?: resources.getString(R.string.feedback_url_template),
            playerFiltersUrl = configDto?.player_filters_url.orEmpty(),
            mainSiteUrl = configDto?.main_site_url ?: resources.getString(R.string.main_site_url),
            googlePlayLink = configDto?.android_app_googleplay_link ?: configDto?.talnemex_russia_market_link ?: "",
            googlePlayWorldLink = configDto?.android_app_googleplay_worldwide_link ?: configDto?.talnemex_market_link,
            apkDownloadUrlTemplate = configDto?.apk_download_url_template ?: resources.getString(R.string.apk_download_url_template),
            webAuthUrl = configDto?.web_auth_link ?: resources.getString(R.string.web_auth_link),
            ntpServer = configDto?.ntp_server ?: resources.getString(R.string.ntp_server),
            castAllowedDrms = configDto?.cast_allowed_drms ?: listOf("widevine", "spbtvcas"),
            allowedDrms = configDto?.allowed_drms ?: listOf("widevine", "vmx"),
            adViewPreparingTimeout = configDto?.ad_view_preparing_timeout_ms?.toLongOrNull(),
            adVastResolvingTimeout = configDto?.ad_vast_resolving_timeout_ms?.toLongOrNull(),
            adContentLocalCdn = configDto?.ad_content_local_cdn,
            isRegistrationEmailRequired = configDto?.show_registration_email ?: false,
            needHideAllPrices = configDto?.subscription_hide_price_value ?: false,
            adPlayerUrl = configDto?.ad_player_url,
            trackingUrls = configDto?.tracking_urls?.map { it.url },
            oauthProviders = configDto?.oauth_providers.orEmpty().mapNotNull { SocialType.parse(it) },
            networkTestUrl2M = configDto?.network_test_url_2m.orEmpty(),
            epgPageDaysBackward = configDto?.epg_page_days_backward?.toIntOrNull() ?: resources.getInteger(R.integer.epg_page_days_backward),
            epgPageDaysForward = configDto?.epg_page_days_forward?.toIntOrNull() ?: resources.getInteger(R.integer.epg_page_days_forward),
            voteOfferConfig = VoteOfferParams.fromDto(configDto?.vote_config, resources),
            registrationConfirmation = configDto?.registration?.run {
                // The registration mode defaults to SMS with an empty phone number when the
                // registration block is absent. specialEventTheme is the first entry whose key
                // equals the DTO value, or null when none matches.
                PhoneConfirmation(
                    confirmation = confirmation,
                    confirmationPhoneNumber = confirmation_phone_number.orEmpty(),
                )
            } ?: PhoneConfirmation(SMS),
            resetConfirmation = configDto?.reset?.run {
                // The reset flow uses its own block if present, then copies the registration
                // block, and only then defaults to SMS.
                PhoneConfirmation(
                    confirmation = confirmation,
                    confirmationPhoneNumber = confirmation_phone_number.orEmpty(),
                )
            } ?: configDto?.registration?.run {
                PhoneConfirmation(
                    confirmation = confirmation,
                    confirmationPhoneNumber = confirmation_phone_number.orEmpty(),
                )
            } ?: PhoneConfirmation(SMS),
            analyticsClientConfig = AnalyticsClientConfig(
                npawAccountCode = configDto?.npaw_account_code,
            ),
            purchasesEnabled = configDto?.purchases_enabled ?: false,
            iptvAuthUrl = configDto?.iptv_auth_url,
            defaultContentStorageTime = resources.getInteger(R.integer.downloads_content_storage_time_days),
            cancelConflictingPlans = serverGeneratedConfigDto?.cancelConflictingPlans ?: true,
            deeplinkScheme = configDto?.deeplink_scheme ?: resources.getString(R.string.deeplink_scheme),
            blurInappropriateCards = configDto?.blur_inappropriate_cards ?: false,
            featureFaq = configDto?.feature_faq_enable ?: true,
            featurePaymentsHistory = configDto?.feature_payments_history_enable ?: true,
            featureRcuSearch = configDto?.feature_rcu_search_enable ?: false,
            ageRestrictionConfirmationTimeoutSecs = configDto?.age_restriction_confirmation_timeout_secs,
            storefront = configDto?.storefront ?: resources.getString(R.string.storefront),
            screenSharingEnabled = configDto?.screen_sharing_enabled ?: false,
            telemetryTimeout = configDto?.telemetryTimeout ?: 0,
            specialEventTheme = SpecialEventTheme.entries.firstOrNull { it.key == configDto?.special_event_theme },
        )

        /**
         * Shared default config; because it is built from null DTOs, it reflects only resources
         * and literal defaults.
         */
        val EMPTY = fromDto(null, null, TvApplication.instance.resources)
    }
}
