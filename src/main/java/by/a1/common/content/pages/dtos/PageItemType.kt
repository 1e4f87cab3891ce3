/*
 * Maps page type strings onto enum constants, with a catch-all constant for any unmatched value.
 */
package by.a1.common.content.pages.dtos

enum class PageItemType(val value: String) {
    PERSONAL_PAGE("personal_page"),
    EPG_PAGE("epg_page"),
    SEARCH_PAGE("search_page"),
    SUBSCRIBE_PAGE("subscribe_page"),
    BUILD_IN_PAGE("built_in_page"),
    COMPETITION_PAGE("competition_page"),
    CONTENT_PAGE("content_page"),
    WEB_PAGE("web_page"),
    SINGLE_CARD_COLLECTION_PAGE("single_card_collection_page"),
    UNKNOWN_PAGE("");

    companion object {

        /**
         * Matching is exact and case-sensitive, so null or any unlisted string falls back to
         * UNKNOWN_PAGE.
         */
        fun fromValue(value: String?): PageItemType = entries.firstOrNull { it.value == value } ?: UNKNOWN_PAGE
    }
}
