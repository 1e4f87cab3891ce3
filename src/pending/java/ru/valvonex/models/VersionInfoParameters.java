/*
 * Holds app settings from a server payload: flags, counts, timeouts and string lists, each field
 * tagged with its JSON key. Many fields carry a default in their initializer, such as -1 for
 * lifetimes and periods or 15 for the endscreen timers, and keep it until something assigns them.
 * readJson fills only the three object arrays, campaigns, partner_ids and platforms, by reading
 * each list from the reader's root node and converting it to an array.
 */
package ru.valvonex.models;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import mapping.annotation.json.JsonField;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.JsonMappable;
import ru.valvonex.mapping.JsonReader;
import ru.valvonex.mapping.JsonWriter;
import ru.valvonex.models.adv.AdvCampaign;
import ru.valvonex.utils.ArrayUtils;

public final class VersionInfoParameters extends BaseParameters implements Serializable, JsonMappable {
    @JsonField(jsonKey = "new_movies_collection")
    public int new_movies_collection;
    @JsonField(jsonKey = "authorize_on_entry")
    public boolean authorize_on_entry;
    @JsonField(jsonKey = "is_gdpr")
    public boolean is_gdpr;
    @JsonField(jsonKey = "change_profile_avatar")
    public boolean change_profile_avatar;
    @JsonField(jsonKey = "profile_watching_disabled")
    public boolean profile_watching_disabled;
    @JsonField(jsonKey = "pyrus_chat_disabled")
    public boolean pyrus_chat_disabled;
    @JsonField(jsonKey = "show_login_by_code")
    public boolean show_login_by_code;
    /**
     * The key is googlead_domains, spelled differently from the field, so search by the key when
     * tracing payload values.
     */
    @JsonField(jsonKey = "googlead_domains")
    public String[] google_ad_domains;
    /**
     * Tagged without a key; readJson fills this array itself through parsePlatforms.
     */
    @JsonField
    public Platform[] platforms;
    /**
     * Also tagged without a key and filled by readJson through parsePartnerIds.
     */
    @JsonField
    public PartnerData[] partner_ids;
    @JsonField(jsonKey = "enable_vigo")
    public boolean enable_vigo;
    @JsonField(jsonKey = "disabled_rebilling")
    public boolean disabled_rebilling;
    @JsonField(jsonKey = "confirm_email_trial")
    public boolean confirm_email_trial;
    @JsonField(jsonKey = "enable_mraid")
    public boolean enable_mraid;
    /**
     * The field name differs from its key enable_easter_egg.
     */
    @JsonField(jsonKey = "enable_easter_egg")
    public boolean show_new_year_decoration;
    @JsonField(jsonKey = "GooglePlay_billing_rules")
    public String[] google_play_billing_rules;
    @JsonField(jsonKey = "turn_off_cards_on_version")
    public boolean turn_off_cards_on_version;
    @JsonField(jsonKey = "critical_update")
    public boolean critical_update;
    @JsonField(jsonKey = "player_black_screen_devices")
    public String[] player_black_screen_devices;
    @JsonField(jsonKey = "disable_fake_bufs_filter")
    public boolean disable_fake_bufs_filter; // отключить встроенный фильтр на поддельные буфера
    @JsonField(jsonKey = "replace_lang_checkbox")
    public boolean replace_lang_checkbox;
    @JsonField(jsonKey = "failed_version")
    public boolean failed_version;
    /**
     * A boolean field read from a key named extended_logging_users.
     */
    @JsonField(jsonKey = "extended_logging_users")
    public boolean extended_logging;
    @JsonField(jsonKey = "disable_mad")
    public boolean disable_mad;
    @JsonField(jsonKey = "sport_enabled")
    public boolean sport_enabled;
    @JsonField(jsonKey = "tvchannels_enabled")
    public boolean tvchannels_enabled;

    /**
     * -1 is the default here and for the other period ints below, a value distinct from a
     * payload's 0.
     */
    @JsonField(jsonKey = "cookie_lifetime")
    public int cookie_lifetime = -1;
    @JsonField(jsonKey = "ga_id")
    public String ga_id = "";
    @JsonField(jsonKey = "hit_lifetime")
    public int hit_lifetime = -1;
    @JsonField(jsonKey = "startscreen_promo_period")
    public int startscreen_promo_period = -1;
    @JsonField(jsonKey = "start_auth_motivation_period")
    public int start_auth_motivation_period = -1;
    @JsonField(jsonKey = "userecho_token")
    public String userecho_token = "YOUR_USERECHO_TOKEN";
    @JsonField(jsonKey = "default_lang_code")
    public String default_lang_code;
    @JsonField(jsonKey = "player_log_level")
    public int player_log_level = 0;
    /**
     * Both endscreen variants default to 3 and both endscreen timers to 15.
     */
    @JsonField(jsonKey = "endscreen_variant")
    public int endscreen_variant = 3;
    @JsonField(jsonKey = "series_endscreen_variant")
    public int series_endscreen_variant = 3;
    @JsonField(jsonKey = "endscreen_rating_timer")
    public int endscreen_rating_timer = 15;
    @JsonField(jsonKey = "endscreen_nextvideo_timer")
    public int endscreen_nextvideo_timer = 15;
    @JsonField(jsonKey = "abtest_exoplayer_for_mp4")
    public String abtest_exoplayer_for_mp4;
    @JsonField(jsonKey = "trial_availability_period")
    public int trial_availability_period = 0; // дни
    @JsonField(jsonKey = "number_of_attempts")
    public int number_of_attempts = 5; // кол-во попыток ввода пинкода подряд
    @JsonField(jsonKey = "adv_wait_time")
    public int adv_wait_time = 10; // seconds
    @JsonField(jsonKey = "adv_show_wait_time")
    public int adv_show_wait_time = 5; // seconds
    @JsonField(jsonKey = "adv_request_wait_time")
    public int adv_request_wait_time = 5; // seconds
    /**
     * Milliseconds, unlike the second-based waits above: 1000 here is one second, while
     * adv_wait_time 10 is ten seconds.
     */
    @JsonField(jsonKey = "player_next_adv_request_delay")
    public int player_next_adv_request_delay = 1000; // ms
    @JsonField(jsonKey = "allow_sms_registration")
    public boolean allow_sms_registration;
    @JsonField(jsonKey = "start_guide_content_id")
    public int start_guide_content_id = 0;
    @JsonField(jsonKey = "start_guide_first_frame")
    public String start_guide_first_frame;
    /**
     * Null until assigned; its day count below defaults to 0.
     */
    @JsonField(jsonKey = "trial_for_buyers_certificate_key")
    public String trial_for_buyers_certificate_key = null;
    @JsonField(jsonKey = "day_count_for_trial_for_buyers")
    public int day_count_for_trial_for_buyers = 0;
    @JsonField(jsonKey = "trial_for_mastercard_certificate_key")
    public String trial_for_mastercard_certificate_key = null;
    /**
     * No initializer, so it starts at Java's int default of 0, like the day count for the other
     * certificate key.
     */
    @JsonField(jsonKey = "day_count_for_mastercard")
    public int day_count_for_mastercard;
    @JsonField(jsonKey = "chromecast_disabled")
    public boolean chromecast_disabled;
    /**
     * Retry defaults: 3 tries, each bounded by broadcasting_one_try_timeout of 10.
     */
    @JsonField(jsonKey = "broadcasting_max_number_of_tries")
    public int broadcasting_max_number_of_tries = 3;
    @JsonField(jsonKey = "broadcasting_one_try_timeout")
    public int broadcasting_one_try_timeout = 10;
    @JsonField(jsonKey = "use_content_onboarding")
    public boolean use_content_onboarding;
    /**
     * Stays null until readJson runs parseCampaigns.
     */
    @JsonField
    public AdvCampaign[] campaigns = null;
    @JsonField(jsonKey = "show_adv_refusing_button")
    public boolean show_adv_refusing_button;
    @JsonField(jsonKey = "fz_show_payment_statement_button")
    public boolean fz_show_payment_statement;
    @JsonField(jsonKey = "fz_show_payment_credentials_form")
    public boolean fz_show_payment_credentials_form;

    @JsonField(jsonKey = "default_mediaplayer")
    public boolean default_mediaplayer;

    /**
     * Reads the campaigns list from the root node and stores it as an array, replacing the field's
     * earlier value; the key string matches the field's own name.
     */
    private void parseCampaigns(JsonNode root) {
        final List<AdvCampaign> camplist = JacksonJsoner.readList(root, "campaigns",
                AdvCampaign.class);
        campaigns = ArrayUtils.toArray(camplist);
    }

    private void parsePartnerIds(JsonNode root) {
        // Same pattern as parseCampaigns, for the partner_ids key with PartnerData elements.
        final List<PartnerData> listObj = JacksonJsoner.readList(root, "partner_ids", PartnerData.class);
        partner_ids = ArrayUtils.toArray(listObj);
    }

    private void parsePlatforms(JsonNode root) {
        // Same pattern again, for the platforms key with Platform elements.
        final List<Platform> listObj = JacksonJsoner.readList(root, "platforms", Platform.class);
        platforms = ArrayUtils.toArray(listObj);
    }

    /**
     * Assigns only the three arrays, each parsed from the same root node; every other field keeps
     * whatever value it already had.
     */
    @Override
    public void readJson(JsonReader reader) {
        parseCampaigns(reader.getRootNode());
        parsePartnerIds(reader.getRootNode());
        parsePlatforms(reader.getRootNode());
    }

    @Override
    public void writeJson(JsonWriter writer) {
    }
}
