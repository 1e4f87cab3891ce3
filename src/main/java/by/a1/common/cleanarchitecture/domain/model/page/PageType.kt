package by.a1.common.cleanarchitecture.domain.model.page

/** Kinds of menu pages, by the API's page `object`; an unknown kind maps to [UNKNOWN_PAGE]. */
enum class PageType(val value: String) {
    BUILD_IN_PAGE("build_in_page"),
    COMPETITION_PAGE("competition_page"),
    CONTENT_PAGE("content_page"),
    EPG_PAGE("epg_page"),
    PERSONAL_PAGE("personal_page"),
    SEARCH_PAGE("search_page"),
    SINGLE_CARD_COLLECTION_PAGE("single_card_collection_page"),
    SUBSCRIBE_PAGE("subscribe_page"),
    WEB_PAGE("web_page"),
    UNKNOWN_PAGE("unknown_page"),
}
