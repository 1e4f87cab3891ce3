/*
 * Declares the typed keys under which the app's settings, tokens, device identifiers and player
 * options are stored in a Preferences DataStore. Each key pairs a stored name with a value type,
 * and the repositories pass these keys into preference wrappers that read and write them. The
 * quoted string is the name on disk. Changing it leaves values saved under the old name unread,
 * and reusing a name with a different type makes reads of that entry fail with a cast error.
 */
package by.a1.datastore.helper

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * A single object lets every repository refer to the same key instances. Keys compare by name, so
 * two keys built with equal names address the same entry.
 */
object DataStoreKeys {

    val uiScalePreference: Preferences.Key<Float> = floatPreferencesKey("ui_scale_preference")
    val devModeShown: Preferences.Key<Boolean> = booleanPreferencesKey("dev_mode_shown")
    val deviceNamePref: Preferences.Key<String> = stringPreferencesKey("device_name_pref")
    val enableTvCategoryPreferences: Preferences.Key<Boolean> =
        booleanPreferencesKey("enable_tv_category_preferences")
    val enableMenuCategoryPreferences: Preferences.Key<Boolean> =
        booleanPreferencesKey("enable_menu_category_preferences")
    val marqueeChannelAndEpgText: Preferences.Key<Boolean> = booleanPreferencesKey("marquee_channel_and_epg_text")
    val uiShowClock: Preferences.Key<Boolean> = booleanPreferencesKey("ui_show_clock")
    val uiVisibleMainScreenTooltips: Preferences.Key<Boolean> =
        booleanPreferencesKey("ui_visible_main_screen_tooltips")
    val uiShowTooltipSettingsMenuPage: Preferences.Key<Boolean> =
        booleanPreferencesKey("ui_show_tooltip_settings_menu_page")
    /**
     * The access token's fields are split across five keys of differing types. The expiry is held
     * as an Int and the creation moment as a Long, so any arithmetic that combines them mixes Int
     * and Long values.
     */
    val accessToken: Preferences.Key<String> = stringPreferencesKey("access_token")
    val accessTokenRefreshToken: Preferences.Key<String> = stringPreferencesKey("access_token_refresh_token")
    val accessTokenExpiresIn: Preferences.Key<Int> = intPreferencesKey("access_token_expires_in")
    val accessTokenType: Preferences.Key<String> = stringPreferencesKey("access_token_type")
    val accessTokenCreatedAt: Preferences.Key<Long> = longPreferencesKey("access_token_created_at")
    val downloadExternalCatalogPreference: Preferences.Key<Long> =
        longPreferencesKey("download_external_catalog_preference")
    val otherSecondLong: Preferences.Key<Long> = longPreferencesKey("other_second_long")
    val downloadWifiOnly: Preferences.Key<Boolean> = booleanPreferencesKey("download_wifi_only")
    val prefEulaAccepted: Preferences.Key<Boolean> = booleanPreferencesKey("pref_eula_accepted")
    val oneTimeCacheDbKey: Preferences.Key<Boolean> = booleanPreferencesKey("one_time_cache_db_key")
    val deviceScreensharing: Preferences.Key<String> = stringPreferencesKey("device_screensharing")
    val adPlayerUrl: Preferences.Key<String> = stringPreferencesKey("ad_player_url")
    val prefApiServerUrl: Preferences.Key<String> = stringPreferencesKey("pref_api_server_url")
    val pendingAppUpdateVersion: Preferences.Key<String> = stringPreferencesKey("pending_app_update_version")
    val postponedAppUpdateAt: Preferences.Key<Long> = longPreferencesKey("postponed_app_update_at")
    val profileItem: Preferences.Key<String> = stringPreferencesKey("profile_item")
    val accountItem: Preferences.Key<String> = stringPreferencesKey("account_item")
    val cookie: Preferences.Key<String> = stringPreferencesKey("cookie")
    val otherLastSelectedMenuPageId: Preferences.Key<String> =
        stringPreferencesKey("other_last_selected_menu_page_id")
    /**
     * Its stored name is written in capitals, unlike the others. That exact string must stay as it
     * is for previously saved values to keep being read.
     */
    val biometricEnabledByUser: Preferences.Key<Boolean> = booleanPreferencesKey("KEY_BIOMETRIC_ENABLED_BY_USER")
    val ageRestrictedTimeout: Preferences.Key<Long> = longPreferencesKey("age_restricted_timeout")
    val technicalInformationData: Preferences.Key<String> = stringPreferencesKey("technical_information_data")
    val otherLastTvSavedData: Preferences.Key<String> = stringPreferencesKey("other_last_tv_saved_data")
    /**
     * prefDeviceIdV2 and deviceId have different stored names, so they are separate entries and
     * writing one leaves the other unchanged.
     */
    val prefDeviceIdV2: Preferences.Key<String> = stringPreferencesKey("pref_device_id_v2")
    val deviceId: Preferences.Key<String> = stringPreferencesKey("device_id")
    val imei: Preferences.Key<String> = stringPreferencesKey("imei")
    /**
     * The stored names of this and the next key end with an underscore. That trailing character is
     * part of the name and must be matched exactly by anything reading the same entries.
     */
    val playerType: Preferences.Key<Int> = intPreferencesKey("player_type_")
    val playerWidevineSupported: Preferences.Key<Boolean> = booleanPreferencesKey("player_widevine_supported_")
    val playerInfo: Preferences.Key<Int> = intPreferencesKey("player_info_")
    val playerBitrateLimit: Preferences.Key<Int> = intPreferencesKey("player_bitrate_limit")
    val playerDashEnabled: Preferences.Key<Boolean> = booleanPreferencesKey("player_dash_enabled")
    val playerQuality: Preferences.Key<Int> = intPreferencesKey("player_quality")
    val prefAdServerUrl: Preferences.Key<String> = stringPreferencesKey("pref_ad_server_url")
    val prefAdEmail: Preferences.Key<String> = stringPreferencesKey("pref_ad_email")
}
