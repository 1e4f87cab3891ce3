/*
 * Maps a server configuration JSON document onto one mutable object of public fields through
 * fillFromJson. fillFromJson works in a fixed order. The "capabilities" object sets boolean flags.
 * The "parameters" object sets numbers, strings, arrays, device settings and ad settings.
 * Top-level keys then set version data. Last, the playerSettings flags are derived from
 * deviceSettings, two capability flags and a stored preference. The campaign list and the chosen
 * campaign are shared state: parsing replaces the list, and findActiveAdvCampaign picks one entry
 * from it and caches it. equals and hashCode cover the same forty fields and leave out lists such
 * as allAdvCampaigns and partnerData.
 */
package ru.valvonex.models;

import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.Arrays;

import lib.common.annotations.SerializedField;
import lib.common.device.DeviceMatcher;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonMappable;
import ru.valvonex.mapping.JsonReader;
import ru.valvonex.mapping.JsonWriter;
import ru.valvonex.models.adv.AdvCampaign;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.tools.PreferenceStore;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

@Deprecated
public final class VersionInfoOld extends BaseModel implements Serializable, JsonMappable {

    /**
     * Read from parameters.abtest_exoplayer_for_mp4. It is null when the read falls back to its
     * default or when parameters is missing.
     */
    @SerializedField
    public String abtest_exoplayer_for_mp4;
    /**
     * Rebuilt from the top-level password_rules object on every parse, and set to null when that
     * object is absent or null.
     */
    @SerializedField
    public PasswordRules passwordRules;

    /**
     * Created eagerly so fillFromJson can assign its flags without a null check, although equals
     * and hashCode still guard against null.
     */
    @SerializedField
    public PlayerSettings playerSettings = new PlayerSettings();

    /**
     * Returns defaultValue unless node.O(key) holds and node.M(key).W() does not, and only then
     * returns p() of that child. readString and readBoolean follow the same rule with v() and n().
     * For example, readInt(params, "endscreen_variant", 3) yields 3 when the check fails.
     */
    private static int readInt(final JsonNode node, final String key, final int defaultValue) {
        return node.O(key) && !node.M(key).W() ? node.M(key).p() : defaultValue;
    }

    private static String readString(final JsonNode node, final String key, final String defaultValue) {
        return node.O(key) && !node.M(key).W() ? node.M(key).v() : defaultValue;
    }

    private static boolean readBoolean(final JsonNode node, final String key, final boolean defaultValue) {
        return node.O(key) && !node.M(key).W() ? node.M(key).n() : defaultValue;
    }

    /**
     * Replaces allAdvCampaigns and clears advCampaign, then picks the active campaign, so a second
     * parse on the same object chooses from the new list.
     */
    private AdvCampaign parseAdvCampaigns(final JsonNode node) {
        // Reads the list from the "campaigns" key of the node it is given, which fillFromJson
        // passes as the parameters node, not the root.
        allAdvCampaigns = ArrayUtils.nonNull(JacksonJsoner.readArray(node, "campaigns", AdvCampaign.class));
        advCampaign = null;
        return findActiveAdvCampaign();
    }

    private static boolean readExtendedLogging(final JsonNode node) {
        if (node.O("extended_logging_users")
                && !node.M("extended_logging_users").W()) {
        }
        return false;
    }

    /**
     * Replaces partnerData with the partner_ids array of the given node. fillFromJson calls it
     * only when params.O("partner_ids") holds, so otherwise the earlier array stays.
     */
    private void parsePartnerData(final JsonNode node) {
        partnerData = ArrayUtils.nonNull(JacksonJsoner.readArray(node, "partner_ids", PartnerData.class));
    }

    /**
     * Compares exactly the fields that hashCode mixes, so equal objects hash alike.
     * allAdvCampaigns, partnerData, passwordRules, google_play_billing_rules and most flags
     * declared after partnerData are ignored, so two objects that differ only there count as
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass instead of instanceof; because the class is final, the two checks behave
        // the same here.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final VersionInfoOld that = (VersionInfoOld) o;

        if (critical_update != that.critical_update) return false;
        if (failed_version != that.failed_version) return false;
        if (enable_mraid != that.enable_mraid) return false;
        if (enable_vigo != that.enable_vigo) return false;
        if (show_adv_refusing_button != that.show_adv_refusing_button) return false;
        if (cookie_lifetime != that.cookie_lifetime) return false;
        if (hit_lifetime != that.hit_lifetime) return false;
        if (last_version_id != that.last_version_id) return false;
        if (subsite_id != that.subsite_id) return false;
        if (startscreen_promo_period != that.startscreen_promo_period) return false;
        if (extended_logging != that.extended_logging) return false;
        if (allow_sms_registration != that.allow_sms_registration) return false;
        if (disabled_rebilling != that.disabled_rebilling) return false;
        if (connectsdk_disabled != that.connectsdk_disabled) return false;
        if (allow_google_plus != that.allow_google_plus) return false;
        if (paywall != that.paywall) return false;
        if (player_log_level != that.player_log_level) return false;
        if (default_mediaplayer != that.default_mediaplayer) return false;
        if (disable_fake_bufs_filter != that.disable_fake_bufs_filter) return false;
        if (endscreen_variant != that.endscreen_variant) return false;
        if (series_endscreen_variant != that.series_endscreen_variant) return false;
        if (endscreen_rating_timer != that.endscreen_rating_timer) return false;
        if (endscreen_nextvideo_timer != that.endscreen_nextvideo_timer) return false;
        if (fz_show_payment_statement_button != that.fz_show_payment_statement_button) return false;
        if (fz_show_payment_credentials_form != that.fz_show_payment_credentials_form) return false;
        // Null-safe comparison: two nulls are equal, and a null against a non-null is not.
        if (ga_id != null ? !ga_id.equals(that.ga_id) : that.ga_id != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        // Arrays.equals compares the receiver names element by element, so two separately parsed
        // arrays with the same lowercase entries match.
        if (!Arrays.equals(excluded_cast_receivers, that.excluded_cast_receivers)) return false;
        if (abtest_exoplayer_for_mp4 != null ? !abtest_exoplayer_for_mp4.equals(that.abtest_exoplayer_for_mp4) : that.abtest_exoplayer_for_mp4 != null)
            return false;
        if (deviceSettings != null ? !deviceSettings.equals(that.deviceSettings) : that.deviceSettings != null)
            return false;
        if (advTimeoutParams != null ? !advTimeoutParams.equals(that.advTimeoutParams) : that.advTimeoutParams != null)
            return false;
        if (advCampaign != null ? !advCampaign.equals(that.advCampaign) : that.advCampaign != null)
            return false;
        if (userecho_token != null ? !userecho_token.equals(that.userecho_token) : that.userecho_token != null)
            return false;
        if (adv_count_in_block != that.adv_count_in_block) return false;
        if (turn_off_cards_on_version != that.turn_off_cards_on_version) return false;
        if (show_login_by_code != that.show_login_by_code) return false;
        if (show_new_year_decoration != that.show_new_year_decoration) return false;
        if (is_gdpr != that.is_gdpr) return false;
        // playerSettings is compared through its own equals, so the flags derived at the end of
        // fillFromJson take part.
        return playerSettings != null ? playerSettings.equals(that.playerSettings) : that.playerSettings == null;
    }

    @Override
    public int hashCode() {
        // Standard fold with a multiplier of 31. Booleans add 1 or 0, ints add themselves, and
        // objects add their hashCode, or 0 for null. For example, critical_update true gives 1,
        // then failed_version false gives 31*1+0 = 31. Overflow wraps silently.
        int result = (critical_update ? 1 : 0);
        result = 31 * result + (failed_version ? 1 : 0);
        result = 31 * result + (enable_mraid ? 1 : 0);
        result = 31 * result + (enable_vigo ? 1 : 0);
        result = 31 * result + (show_adv_refusing_button ? 1 : 0);
        result = 31 * result + (ga_id != null ? ga_id.hashCode() : 0);
        result = 31 * result + cookie_lifetime;
        result = 31 * result + hit_lifetime;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + last_version_id;
        result = 31 * result + subsite_id;
        result = 31 * result + startscreen_promo_period;
        result = 31 * result + (extended_logging ? 1 : 0);
        // Arrays.hashCode matches the content comparison that equals makes with Arrays.equals.
        result = 31 * result + Arrays.hashCode(excluded_cast_receivers);
        result = 31 * result + (abtest_exoplayer_for_mp4 != null ? abtest_exoplayer_for_mp4.hashCode() : 0);
        result = 31 * result + (deviceSettings != null ? deviceSettings.hashCode() : 0);
        result = 31 * result + (advTimeoutParams != null ? advTimeoutParams.hashCode() : 0);
        result = 31 * result + (advCampaign != null ? advCampaign.hashCode() : 0);
        result = 31 * result + (allow_sms_registration ? 1 : 0);
        result = 31 * result + (disabled_rebilling ? 1 : 0);
        result = 31 * result + (connectsdk_disabled ? 1 : 0);
        result = 31 * result + (allow_google_plus ? 1 : 0);
        result = 31 * result + (paywall ? 1 : 0);
        result = 31 * result + (userecho_token != null ? userecho_token.hashCode() : 0);
        result = 31 * result + player_log_level;
        result = 31 * result + (default_mediaplayer ? 1 : 0);
        result = 31 * result + (disable_fake_bufs_filter ? 1 : 0);
        result = 31 * result + (playerSettings != null ? playerSettings.hashCode() : 0);
        result = 31 * result + endscreen_variant;
        result = 31 * result + series_endscreen_variant;
        result = 31 * result + endscreen_rating_timer;
        result = 31 * result + endscreen_nextvideo_timer;
        result = 31 * result + (fz_show_payment_statement_button ? 1 : 0);
        result = 31 * result + (fz_show_payment_credentials_form ? 1 : 0);
        result = 31 * result + (turn_off_cards_on_version ? 1 : 0);
        result = 31 * result + (show_login_by_code ? 1 : 0);
        result = 31 * result + (show_new_year_decoration ? 1 : 0);
        result = 31 * result + (is_gdpr ? 1 : 0);
        result = 31 * result + adv_count_in_block;
        return result;
    }

    @Override
    public void fillFromJson(final JsonReader reader) {
        // Capability flags are read only when the top-level capabilities value is present and not
        // null; otherwise the else branch resets them.
        if (reader.contains("capabilities") && !reader.isNull("capabilities")) {
            final JsonNode caps = reader.getNode().M("capabilities");
            // These flags take the result of caps.O(key) directly, unlike the readBoolean calls
            // below, which also look at the child value through n().
            critical_update = caps.O("critical_update");
            failed_version = caps.O("failed_version");
            enable_mraid = caps.O("enable_mraid");
            enable_vigo = caps.O("enable_vigo");
            // Also requires API level 23 (M) or higher, so on older devices this is false whatever
            // the server sends.
            allow_google_plus = caps.O("allow_google_plus")
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
            show_adv_refusing_button = caps.O("show_adv_refusing_button");
            allow_sms_registration = caps.O("allow_sms_registration");
            disabled_rebilling = caps.O("disabled_rebilling");
            fz_show_payment_credentials_form = caps.O("fz_show_payment_credentials_form");
            fz_show_payment_statement_button = caps.O("fz_show_payment_statement_button");
            // Checks M(key) against null before calling asBoolean(false), which yields false for
            // values Jackson cannot read as a boolean.
            connectsdk_disabled =
                    (caps.M("connectsdk_disabled") != null) && caps.M("connectsdk_disabled").asBoolean(
                            false);

            default_mediaplayer = readBoolean(caps, "default_mediaplayer", false);
            disable_fake_bufs_filter = readBoolean(caps, "disable_fake_bufs_filter", false);
            chromecast_disabled = readBoolean(caps, "chromecast_disabled", false);
            confirm_email_trial = readBoolean(caps, "confirm_email_trial", false);
            tvchannels_enabled = readBoolean(caps, "tvchannels_enabled", false);
            show_login_by_code = caps.O("show_login_by_code");
            // Read from the key enable_easter_egg, not from a key that matches the field name.
            show_new_year_decoration = readBoolean(caps, "enable_easter_egg", false);
            is_gdpr = readBoolean(caps, "is_gdpr", false);

            profile_watching_disabled = readBoolean(caps, "profile_watching_disabled", false);
            more_than_one_child_enabled = readBoolean(caps, "more_than_one_child_enabled", false);

        } else {
            // Only these flags are reset. allow_google_plus, tvchannels_enabled,
            // show_login_by_code, profile_watching_disabled and more_than_one_child_enabled keep
            // whatever an earlier parse left.
            critical_update = false;
            failed_version = false;
            enable_mraid = false;
            enable_vigo = false;
            show_adv_refusing_button = false;
            allow_sms_registration = false;
            disabled_rebilling = false;
            fz_show_payment_credentials_form = false;
            fz_show_payment_statement_button = false;
            connectsdk_disabled = false;

            default_mediaplayer = false;
            disable_fake_bufs_filter = false;
            chromecast_disabled = false;
            confirm_email_trial = false;
            show_new_year_decoration = false;
            is_gdpr = false;
        }

        if (reader.contains("parameters") && !reader.isNull("parameters")) {
            final JsonNode params = reader.getNode().M("parameters");
            // A missing value becomes an empty string, not null, and the else branch uses the same
            // default, so both paths agree.
            ga_id = readString(params, "ga_id", "");
            // -1 is the default for the two lifetimes and the promo period, both here and in the
            // else branch below.
            cookie_lifetime = readInt(params, "cookie_lifetime", -1);
            hit_lifetime = readInt(params, "hit_lifetime", -1);
            startscreen_promo_period = readInt(params, "startscreen_promo_period", -1);
            abtest_exoplayer_for_mp4 = readString(params, "abtest_exoplayer_for_mp4", null);
            paywall = readBoolean(params, "paywall", false);
            userecho_token = readString(params, "userecho_token", "YOUR_USERECHO_TOKEN");
            endscreen_variant = readInt(params, "endscreen_variant", 3);
            series_endscreen_variant = readInt(params, "series_endscreen_variant", 3);
            endscreen_rating_timer = readInt(params, "endscreen_rating_timer", 15);
            endscreen_nextvideo_timer = readInt(params, "endscreen_nextvideo_timer", 15);
            turn_off_cards_on_version = readBoolean(params, "turn_off_cards_on_version", false);

            extended_logging = readExtendedLogging(params);
            player_log_level = readInt(params, "player_log_level", 0);
            disable_mad = readBoolean(params, "disable_mad", false);
            sport_enabled = readBoolean(params, "sport_enabled", false);

            // Defaults are 3 tries and 10 for the per-try timeout.
            broadcasting_max_number_of_tries = readInt(params, "broadcasting_max_number_of_tries", 3);
            broadcasting_one_try_timeout = readInt(params, "broadcasting_one_try_timeout", 10);

            // Reparsed from the array's JSON text. When the key check fails, the previous array is
            // kept and is still lowercased below.
            if (params.O("excluded_cast_receivers")) {
                excluded_cast_receivers = JacksonJsoner.readStringArray(params.M(
                        "excluded_cast_receivers").toString());
            }
            // Writes straight into the shared playerSettings instance, from a lambda passed to
            // Assert.safelyRun.
            if (params.O("player_black_screen_devices")) {
                Assert.safelyRun(() -> playerSettings.DevicesToWorkaround = JacksonJsoner.readStringArray(params.M(
                        "player_black_screen_devices").toString()));
            }
            if (params.O("partner_ids")) {
                parsePartnerData(params);
            }
            // Lowercases each non-empty receiver name in place, so "LivingRoomTV" becomes
            // "livingroomtv". Null and empty entries are left alone, which keeps toLowerCase from
            // being called on null.
            if (!ArrayUtils.isEmpty(excluded_cast_receivers)) {
                for (int index = 0; index < excluded_cast_receivers.length; index++) {
                    if (!TextUtils.isEmpty(excluded_cast_receivers[index])) {
                        excluded_cast_receivers[index] = excluded_cast_receivers[index].toLowerCase();
                    }
                }
            }
            // deviceSettings feeds the IsUhdEnabled and IsExoplayerEnabled flags that are computed
            // after both branches.
            deviceSettings = parseDeviceSettings(params);
            // AdvTimeoutParams is bound from the whole parameters object turned into text, not
            // from a sub-node.
            advTimeoutParams = JacksonJsoner.read(params.toString(), AdvTimeoutParams.class);
            // Any campaign chosen by an earlier parse is dropped and the new list is used.
            advCampaign = parseAdvCampaigns(params);
            start_guide_first_frame = readString(params, "start_guide_first_frame", null);
            start_guide_content_id = readInt(params, "start_guide_content_id", 0);

            // Same asBoolean(false) pattern as connectsdk_disabled, but guarded by params.O
            // instead of a null check.
            use_content_onboarding = params.O("use_content_onboarding")
                    && params.M("use_content_onboarding").asBoolean(
                    false);

            trial_for_mastercard_certificate_key = readString(params, "trial_for_mastercard_certificate_key", null);
            day_count_for_mastercard = readInt(params, "day_count_for_mastercard", 0);
            trial_for_buyers_certificate_key = readString(params, "trial_for_buyers_certificate_key", null);
            day_count_for_trial_for_buyers = readInt(params, "day_count_for_trial_for_buyers", 0);

            trial_availability_period = readInt(params, "trial_availability_period", 0);

            // The key is GooglePlay_billing_rules in mixed case, unlike the snake_case field it
            // fills.
            if (params.O("GooglePlay_billing_rules")) {
                google_play_billing_rules = JacksonJsoner.readStringArray(params.M(
                        "GooglePlay_billing_rules").toString());
            }
            replace_lang_checkbox = readBoolean(params, "replace_lang_checkbox", false);
            // Defaults to "RU" only in this branch; the else branch leaves default_lang_code as it
            // was.
            default_lang_code = readString(params, "default_lang_code", "RU");
            new_movies_collection = readInt(params, "new_movies_collection", 0);

        } else {
            // These resets mirror the read defaults above, but only for this subset.
            // userecho_token, player_log_level, partnerData, the trial values and the broadcasting
            // values keep their previous contents. advCampaign is cleared while allAdvCampaigns is
            // kept, so a later findActiveAdvCampaign call can pick again from the old list.
            ga_id = "";
            cookie_lifetime = -1;
            hit_lifetime = -1;
            startscreen_promo_period = -1;
            abtest_exoplayer_for_mp4 = null;
            paywall = false;
            endscreen_variant = 3;
            series_endscreen_variant = 3;
            endscreen_rating_timer = 15;
            endscreen_nextvideo_timer = 15;
            extended_logging = false;

            excluded_cast_receivers = null;
            deviceSettings = null;
            advTimeoutParams = null;
            advCampaign = null;
            use_content_onboarding = false;
            google_play_billing_rules = null;
        }

        // Top-level keys are read on every parse, whichever branches ran above. version and
        // description become null and subsite_id becomes -1 when they are absent.
        version = reader.optString("version", null);
        description = reader.optString("description", null);
        subsite_id = reader.optInt("subsite_id", -1);
        adv_count_in_block = reader.optInt("adv_count_in_block", 0);

        // last_version_id arrives as a string and is parsed to int. "42" gives 42, while "4.2" or
        // "3000000000" (beyond int range) throws NumberFormatException, which is swallowed and
        // leaves -1.
        if (reader.contains("last_version_id") && !reader.isNull("last_version_id")) {
            final String lastVersionId = reader.getString("last_version_id");
            int last_version = -1;
            try {
                last_version = Integer.parseInt(lastVersionId);
            } catch (Exception ignored) {
            }
            last_version_id = last_version;
        } else {
            last_version_id = -1;
        }

        // With no deviceSettings, UHD and ExoPlayer both default to enabled. Because && binds
        // tighter than ||, ExoPlayer otherwise needs a non-null exoPlayerSettings whose enabled is
        // true.
        playerSettings.IsUhdEnabled = deviceSettings == null || deviceSettings.uhdEnabled;
        playerSettings.IsExoplayerEnabled =
                deviceSettings == null || deviceSettings.exoPlayerSettings != null && deviceSettings.exoPlayerSettings.enabled;
        playerSettings.IsDefaultMediaplayer = default_mediaplayer;
        playerSettings.DisableFakeBufsFilter = disable_fake_bufs_filter;
        // Tunneling is not taken from the JSON. It comes from PreferenceStore under
        // pref_exo_player_tunneling_video_playback, defaults to false, and is read again on each
        // parse.
        playerSettings.ApplyTunneling = PreferenceStore.getInstance().getBoolean("pref_exo_player_tunneling_video_playback", false);

        if (reader.contains("content_formats") && !reader.isNull("content_formats")) {
        }

        // Binds the whole password_rules node, through its JSON text, into PasswordRules.
        if (reader.contains("password_rules") && !reader.isNull("password_rules")) {
            final JsonNode passwordRulesNode = reader.getNode().M("password_rules");
            passwordRules = JacksonJsoner.read(passwordRulesNode.toString(), PasswordRules.class);
        } else {
            passwordRules = null;
        }
    }

    @Override
    public void onParsed(final JsonWriter writer) {
    }

    /**
     * Returns the cached advCampaign if it is set. Otherwise it scans allAdvCampaigns in order and
     * caches the first non-null entry for which DeviceMatcher.matches(vendor, models, false)
     * returns true. With no match it returns null and caches nothing, so the next call scans
     * again. When ArrayUtils.isEmpty reports the list empty, it returns null at once.
     */
    public AdvCampaign findActiveAdvCampaign() {
        if (advCampaign != null) {
            return advCampaign;
        }
        if (!ArrayUtils.isEmpty(allAdvCampaigns)) {
            for (final AdvCampaign campaign : allAdvCampaigns) {
                if (campaign != null && DeviceMatcher.matches(campaign.vendor, campaign.models, false)) {
                    advCampaign = campaign;
                    return campaign;
                }
            }
        }
        return null;
    }

    private DeviceSettings parseDeviceSettings(final JsonNode params) {
        return null;
    }

    @SerializedField
    public boolean critical_update;

    @SerializedField
    public boolean failed_version;

    @SerializedField
    public boolean enable_mraid;

    @SerializedField
    public boolean enable_vigo;

    @SerializedField
    public boolean show_adv_refusing_button;

    /**
     * Cache for findActiveAdvCampaign, cleared by parseAdvCampaigns and by a parse without
     * parameters.
     */
    @SerializedField
    public AdvCampaign advCampaign;

    /**
     * Campaign list read from parameters.campaigns, and kept unchanged when parameters is absent.
     */
    @SerializedField
    public AdvCampaign[] allAdvCampaigns;

    @SerializedField
    public String ga_id;

    @SerializedField
    public int cookie_lifetime;

    @SerializedField
    public int hit_lifetime;

    @SerializedField
    public String version;

    @SerializedField
    public String description;

    /**
     * -1 when the key is absent, null, or not a valid int string.
     */
    @SerializedField
    public int last_version_id;

    @SerializedField
    public DeviceSettings deviceSettings;

    @SerializedField
    public boolean extended_logging;

    /**
     * -1 when subsite_id is absent from the top level.
     */
    @SerializedField
    public int subsite_id;

    @SerializedField
    public String subsite_title;

    @SerializedField
    public int startscreen_promo_period;

    /**
     * Entries are lowercased during parsing, so compare them against lowercase names.
     */
    @SerializedField
    public String[] excluded_cast_receivers;

    @SerializedField
    public AdvTimeoutParams advTimeoutParams;

    @SerializedField
    public boolean allow_sms_registration;

    @SerializedField
    public boolean disabled_rebilling;

    @SerializedField
    public boolean connectsdk_disabled;

    /**
     * False on devices below API level 23 even when the server enables it.
     */
    @SerializedField
    public boolean allow_google_plus;

    @SerializedField
    public boolean paywall;

    @SerializedField
    public String userecho_token;

    @SerializedField
    public int player_log_level;

    @SerializedField
    public boolean default_mediaplayer;

    @SerializedField
    public boolean disable_fake_bufs_filter;

    @SerializedField
    public int endscreen_variant;

    @SerializedField
    public int series_endscreen_variant;

    @SerializedField
    public int endscreen_rating_timer;

    @SerializedField
    public int endscreen_nextvideo_timer;

    @SerializedField
    public boolean fz_show_payment_credentials_form;

    @SerializedField
    public boolean fz_show_payment_statement_button;

    @SerializedField
    public boolean turn_off_cards_on_version;

    @SerializedField
    public PartnerData[] partnerData;

    @SerializedField
    public String[] google_play_billing_rules;

    @SerializedField
    public boolean confirm_email_trial;

    /**
     * 0 when adv_count_in_block is absent from the top level.
     */
    @SerializedField
    public int adv_count_in_block;

    @SerializedField
    public boolean more_than_one_child_enabled;

    @SerializedField
    public boolean profile_watching_disabled;

    @SerializedField
    public boolean chromecast_disabled;

    @SerializedField
    public boolean tvchannels_enabled;

    @SerializedField
    public String start_guide_first_frame;

    @SerializedField
    public boolean disable_mad;

    @SerializedField
    public int start_guide_content_id;

    @SerializedField
    public boolean sport_enabled;

    @SerializedField
    public boolean replace_lang_checkbox;

    @SerializedField
    public boolean use_content_onboarding;

    @SerializedField
    public String default_lang_code;

    @SerializedField
    public String trial_for_mastercard_certificate_key;

    @SerializedField
    public int day_count_for_mastercard;

    @SerializedField
    public String trial_for_buyers_certificate_key;

    @SerializedField
    public int day_count_for_trial_for_buyers;

    @SerializedField
    public int trial_availability_period;

    @SerializedField
    public boolean show_login_by_code;

    /**
     * Filled from capabilities.enable_easter_egg.
     */
    @SerializedField
    public boolean show_new_year_decoration;

    @SerializedField
    public int new_movies_collection;

    @SerializedField
    public boolean is_gdpr;

    @SerializedField
    public int broadcasting_max_number_of_tries;

    @SerializedField
    public int broadcasting_one_try_timeout;
}
