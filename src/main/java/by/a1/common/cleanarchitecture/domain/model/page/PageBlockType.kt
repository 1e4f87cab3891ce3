package by.a1.common.cleanarchitecture.domain.model.page

/**
 * Kinds of page blocks, by the API's block `object_type`; an unknown kind maps to [UNKNOWN].
 * [tagSuffix] names a block of this kind in slugs and keys.
 */
enum class PageBlockType(val value: String) {
    BANNERS_BLOCK("banners_block"),
    BIG_BANNERS_BLOCK("big_banners_block"),
    CALL_TO_ACTION_BLOCK("call_to_action_block"),
    CARD_COLLECTION_BLOCK("card_collection_block"),
    COLLECTIONS_PAGE_BLOCK("collections_page_block"),
    CONTINUE_WATCHING_BLOCK("continue_watching_block"),
    CURRENT_PROGRAM_LINE_BLOCK("current_program_line_block"),
    EXPANDABLE_CARD_COLLECTION_BLOCK("expandable_card_collection_block"),
    FAVORITES_BLOCK("favorites_block"),
    FILTERS_BLOCK("filters_block"),
    MATCHES_CALENDAR_BLOCK("matches_calendar_block"),
    MATCHES_LIST_BLOCK("matches_list_block"),
    MIDDLE_BANNERS_BLOCK("middle_banners_block"),
    PERSON_BLOCK("person_block"),
    PRODUCT_ITEMS_BLOCK("product_items_block"),
    RECOMMENDATIONS_BLOCK("recommendations_block"),
    TOURNAMENT_TABLES_BLOCK("tournament_tables_block"),
    VOTE_BLOCK("vote_block"),
    UNKNOWN("unknown");

    val tagSuffix: String get() = value
}
