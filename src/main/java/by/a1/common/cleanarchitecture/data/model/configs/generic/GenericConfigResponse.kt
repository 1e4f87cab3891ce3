/*
 * Holds a generic configuration read from JSON by Gson: each @SerializedName maps one snake_case
 * key to a Kotlin property. URLs, templates, DRM lists, advertising, EPG and feature flags all
 * arrive in one flat object. Numeric settings such as the VAST timeout and the EPG day counts are
 * kept as strings, so the code that reads them has to parse them and cope with empty or
 * non-numeric text.
 */
package by.a1.common.cleanarchitecture.data.model.configs.generic

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so on the JVM Kotlin also generates a no-argument constructor.
 * When Gson uses it, a missing key keeps its default, while an explicit JSON null still stores
 * null. A missing boolean stays null, which is not the same as false.
 */
data class GenericConfigResponse(
    @SerializedName("ads_path") val adsPath: String? = "",
    @SerializedName("feedback_url_template") val feedbackUrlTemplate: String? = "",
    @SerializedName("main_site_url") val mainSiteUrl: String? = "",
    @SerializedName("talnemex_russia_market_link") val talneMexRussiaMarketLink: String? = "",
    @SerializedName("talnemex_market_link") val talneMexMarketLink: String? = "",
    @SerializedName("android_app_googleplay_link") val androidAppGooglePlayLink: String? = "",
    @SerializedName("android_app_googleplay_worldwide_link") val androidAppGooglePlayWorldwideLink: String? = "",
    @SerializedName("apk_download_url_template") val apkDownloadUrlTemplate: String? = "",
    @SerializedName("ntp_server") val ntpServer: String? = "",
    @SerializedName("cast_allowed_drms") val castAllowedDrms: List<String>? = emptyList(),
    @SerializedName("allowed_drms") val allowedDrms: List<String>? = emptyList(),
    @SerializedName("ad_vast_resolving_timeout_ms") val adVastResolvingTimeoutMs: String? = "",
    @SerializedName("ad_content_local_cdn") val adContentLocalCdn: String? = "",
    @SerializedName("ad_player_url") val adPlayerUrl: String? = "",
    @SerializedName("oauth_providers") val oauthProviders: List<String>? = emptyList(),
    @SerializedName("epg_page_days_backward") val epgPageDaysBackward: String? = "",
    @SerializedName("epg_page_days_forward") val epgPageDaysForward: String? = "",
    @SerializedName("npaw_account_code") val npawAccountCode: String? = "",
    @SerializedName("purchases_enabled") val purchasesEnabled: Boolean? = null,
    @SerializedName("iptv_auth_url") val iptvAuthUrl: String? = "",
    @SerializedName("deeplink_scheme") val deeplinkScheme: String? = "",
    @SerializedName("storefront") val storefront: String? = "",
    @SerializedName("screen_sharing_enabled") val screenSharingEnabled: Boolean? = null,
    @SerializedName("telemetry_timeout") val telemetryTimeout: Int? = null,
)
