/*
 * Carries configuration values as a plain holder with no behaviour, one field per setting.
 */
package com.talnemex.v3.dto

/**
 * Every field is nullable, so readers must handle a missing value. The ad timeouts are held as
 * strings and need parsing before use as numbers.
 */
class ConfigDto(
        val ads_disable_product_id: String?,
        val ads_path: String?,
        val feedback_url_template: String?,
        val player_filters_url: String?,
        val eula_path: String?,
        val privacy_path: String?,
        val fixline_path: String?,
        val why_reg_url: String?,
        val main_site_url: String?,
        val talnemex_russia_market_link: String?,
        val talnemex_market_link: String?,
        val web_auth_link: String?,
        val ntp_server: String?,
        val cast_allowed_drms: List<String>?,
        val allowed_drms: List<String>?,
        val ad_view_preparing_timeout_ms: String?,
        val ad_vast_resolving_timeout_ms: String?,
        val ad_content_local_cdn: String?,
        val show_registration_email: Boolean?,
        val subscription_hide_price_value: Boolean?,
        val ad_player_url: String?
)
