/*
 * Gathers fixed string constants in one class that inherits CommonConst, so callers can reach both
 * sets of constants through Const.
 */
package by.a1.common.app;

import by.a1.commonUtils.consts.CommonConst;

/**
 * Only public static final String fields are declared here, with no methods or instance state. The
 * text of each value is what matters, since any code that compares against these strings or stores
 * data under them must use exactly the same spelling.
 */
public class Const extends CommonConst {
    /**
     * ANDROID is the lowercase string android, so any case-sensitive match against it needs
     * lowercase input.
     */
    public static final String ANDROID = "android";

    /**
     * The compact variant differs from the plain one only by its _compact suffix, so the two are
     * distinct keys.
     */
    public static final String FEATURED_PRODUCT = "featured_product";
    public static final String FEATURED_PRODUCT_COMPACT = "featured_product_compact";

    public static final String PARENT_ID = "parent_id";
    /**
     * Singular and plural forms, such as channel and channels or movie and movies, are separate
     * values and are not interchangeable.
     */
    public static final String CHANNEL = "channel";
    public static final String CHANNELS = "channels";
    public static final String HIDE_BACK = "hide_back";
    public static final String OPTIONS = "options";
    public static final String RETURN_TO_MAIN_PAGE = "return_to_main_page";
    public static final String MOVIE = "movie";
    public static final String MOVIES = "movies";
    public static final String SERIES = "series";
    public static final String SEASONS = "seasons";
    public static final String RELATED_CONTENT_CONTEXT = "related_content_context";
    public static final String TV = "tv";
    public static final String RADIO_STATION = "radio_station";
    public static final String RADIO_STATIONS = "radio_stations";
    public static final String AUTH_TYPE = "auth_type";
    public static final String ENABLE_PARENTAL_CONTROL = "enable_parental_control";
    public static final String USERNAME_TYPE = "username_type";
    public static final String SHOW_WELCOME_FOR = "show_welcome_for";
    public static final String BROWSER = "browser";
    public static final String CLEAN = "clean";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String FORCE_START = "force_start";
    public static final String CODE = "code";
    public static final String PHONE_OR_EMAIL = "phone_or_email";
    public static final String TRAILER = "trailer";
    public static final String IS_NAVIGATION_SUBPAGE = "is_navigation_subpage";
    /**
     * These two values are camelCase, unlike the snake_case used by the other constants here, and
     * must be kept exactly as written.
     */
    public static final String PAGE_ID = "pageId";
    public static final String SUB_PAGE_ID = "subPageId";
    public static final String BACK_TO_PARENT = "back_to_parent";
    public static final String MINIMIZED = "minimized";
    public static final String EPISODE_ID = "episode_id";
    public static final String CLOSE_ON_PAYMENT = "close_on_payment";
    public static final String STAGE_ID = "stage_id";
    public static final String COMPETITION_ID = "competition_id";
    public static final String RESEND_CODE_ON_START = "resend_code_on_start";
    public static final String CODE_SENT = "code_sent";
    public static final String SECTION = "section";
    public static final String HIGHLIGHT = "highlight";
    public static final String PROGRAM_EVENT = "program_event";
    public static final String DEEPLINK = "deeplink";
    public static final String TITLE = "title";
    public static final String INITIAL_SCENARIO_PART = "initial_scenario_part";
    public static final String SCENARIO_PART_ID = "scenario_part_id";
    public static final String START_WITH_PASSWORD = "start_with_password";
    public static final String SLUG = "slug";
    public static final String PHONE = "phone";
    public static final String AUDIOSHOW = "audioshow";
    public static final String SCENARIO_PART = "scenario_part";
    public static final String NEWS = "news";
    public static final String SCHEDULE = "schedule";
    public static final String PRODUCT = "product";
    /**
     * Each string value in this class appears once, so no two fields here share a value; keep it
     * that way when adding entries that act as separate keys.
     */
    public static final String GROUP_ID = "group_id";
}
