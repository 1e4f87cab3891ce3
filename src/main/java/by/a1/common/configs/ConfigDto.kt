/*
 * Holds the remote app configuration as Gson reads it from JSON: each property is bound to a JSON
 * key by its SerializedName annotation, so the Kotlin name can differ from the key, as
 * telemetryTimeout does for telemetry_timeout. Nested lists and objects map onto the two inner
 * classes and onto VoteConfigDto. The type carries only data, and callers read its properties
 * after parsing.
 */
package by.a1.common.configs

import com.google.gson.annotations.SerializedName

/**
 * Nearly every property is nullable, so a key that is absent or null in the JSON leaves null for
 * callers to handle. Several numeric settings, such as the ad timeouts in milliseconds and the EPG
 * day ranges, are typed as String, so callers must parse them themselves. screen_sharing_enabled
 * is the one non-null property.
 */
data class ConfigDto(
    @SerializedName("ads_disable_product_id")
    val ads_disable_product_id: String?,
    @SerializedName("ads_path")
    val ads_path: String?,
    @SerializedName("feedback_url_template")
    val feedback_url_template: String?,
    @SerializedName("player_filters_url")
    val player_filters_url: String?,
    @SerializedName("main_site_url")
    val main_site_url: String?,
    @SerializedName("talnemex_russia_market_link")
    val talnemex_russia_market_link: String?,
    @SerializedName("talnemex_market_link")
    val talnemex_market_link: String?,
    @SerializedName("android_app_googleplay_link")
    val android_app_googleplay_link: String?,
    @SerializedName("android_app_googleplay_worldwide_link")
    val android_app_googleplay_worldwide_link: String?,
    @SerializedName("apk_download_url_template")
    val apk_download_url_template: String?,
    @SerializedName("web_auth_link")
    val web_auth_link: String?,
    @SerializedName("ntp_server")
    val ntp_server: String?,
    @SerializedName("cast_allowed_drms")
    val cast_allowed_drms: List<String>?,
    @SerializedName("allowed_drms")
    val allowed_drms: List<String>?,
    @SerializedName("ad_view_preparing_timeout_ms")
    val ad_view_preparing_timeout_ms: String?,
    @SerializedName("ad_vast_resolving_timeout_ms")
    val ad_vast_resolving_timeout_ms: String?,
    @SerializedName("ad_content_local_cdn")
    val ad_content_local_cdn: String?,
    @SerializedName("show_registration_email")
    val show_registration_email: Boolean?,
    @SerializedName("subscription_hide_price_value")
    val subscription_hide_price_value: Boolean?,
    @SerializedName("ad_player_url")
    val ad_player_url: String?,
    @SerializedName("network_test_url_2m")
    val network_test_url_2m: String?,
    @SerializedName("tracking_urls")
    val tracking_urls: List<TrackingUrl>?,
    @SerializedName("oauth_providers")
    val oauth_providers: List<String>?,
    @SerializedName("epg_page_days_backward")
    val epg_page_days_backward: String?,
    @SerializedName("epg_page_days_forward")
    val epg_page_days_forward: String?,
    @SerializedName("npaw_account_code")
    val npaw_account_code: String?,
    @SerializedName("vote_config")
    val vote_config: VoteConfigDto?,
    @SerializedName("registration")
    val registration: PhoneConfirmationConfig?,
    @SerializedName("reset")
    val reset: PhoneConfirmationConfig?,
    @SerializedName("purchases_enabled")
    val purchases_enabled: Boolean?,
    @SerializedName("iptv_auth_url")
    val iptv_auth_url: String?,
    @SerializedName("deeplink_scheme")
    val deeplink_scheme: String?,
    @SerializedName("blur_inappropriate_cards")
    val blur_inappropriate_cards: Boolean?,
    @SerializedName("feature_faq_enable")
    val feature_faq_enable: Boolean?,
    @SerializedName("feature_payments_history_enable")
    val feature_payments_history_enable: Boolean?,
    @SerializedName("feature_rcu_search_enable")
    val feature_rcu_search_enable: Boolean?,
    @SerializedName("age_restriction_confirmation_timeout_secs")
    val age_restriction_confirmation_timeout_secs: Int?,
    @SerializedName("storefront")
    val storefront: String?,
    @SerializedName("screen_sharing_enabled")
    val screen_sharing_enabled: Boolean,
    @SerializedName("telemetry_timeout")
    val telemetryTimeout: Int?,
    @SerializedName("special_event_theme")
    val special_event_theme: String? = null,
) {
    // One entry of the tracking_urls array, with the url key mapped to url.
    class TrackingUrl(
        @SerializedName("url")
        val url: String
    )

    // Used for both the registration and reset objects, so those two share the same confirmation
    // and confirmation_phone_number keys.
    class PhoneConfirmationConfig(
        @SerializedName("confirmation")
        val confirmation: String,
        @SerializedName("confirmation_phone_number")
        val confirmation_phone_number: String
    )
}
