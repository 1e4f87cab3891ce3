/*
 * Builds the string keys that identify search-page elements such as suggestions, cards, filters,
 * keyboard keys and collection rows. Two kinds of grid rows, result collections and old
 * collections, get keys from their own prefixes. The parse functions reverse those row keys into
 * row numbers, and the helpers below change between item indices and row keys using a column
 * count.
 */
package by.a1.androidTv.newscreens.newsearch.data

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.search.SuggestionItem

/**
 * The index is part of the key, so two suggestions with the same value still get different keys.
 */
internal fun suggestionKey(item: SuggestionItem, index: Int): String {
    return "search_page_suggestion_${item.value}_${index}"
}

internal fun cardKey(index: Int, item: CardItem): String {
    return "search_page_card_${index}_${item.id}"
}

internal fun filterKey(item: CollectionFilter.Quick): String {
    return "search_page_filter_${item.id}"
}

internal fun filterClearKey(): String {
    return "search_page_filter_clear"
}

internal fun filterExpandKey(): String {
    return "search_page_filter_expand"
}

internal fun keyboardKeyKey(index: Int): String {
    return "search_page_keyboard_key_$index"
}

internal fun keyboardRowKey(index: Int): String {
    return "search_page_keyboard_row_$index"
}

internal fun resultCollectionsRowKey(index: Int): String {
    return "search_page_mode_result_collections_row_$index"
}

internal fun oldCollectionRowKey(index: Int): String {
    return "search_page_mode_old_collection_row_$index"
}

/**
 * removePrefix returns the input unchanged when the prefix is absent, so takeIf rejects keys of
 * any other kind. A suffix that is not a number also yields null; for example, "..._row_3" gives
 * 3.
 */
internal fun parseResultCollectionsRowIndex(sectionKey: String): Int? {
    return sectionKey.removePrefix("search_page_mode_result_collections_row_")
        .takeIf { it != sectionKey }
        ?.toIntOrNull()
}

internal fun parseOldCollectionRowIndex(sectionKey: String): Int? {
    return sectionKey.removePrefix("search_page_mode_old_collection_row_")
        .takeIf { it != sectionKey }
        ?.toIntOrNull()
}

internal fun resultCollectionsRowKeyAt(
    sectionIndex: Int,
    rowIndex: Int,
    columnsCount: Int
): String {
    // Integer division picks the grid row. For example, rowIndex 5 with 4 columns gives 1, so the
    // key is for row sectionIndex + 1; columnsCount must not be zero.
    val baseRowIndex = rowIndex / columnsCount
    return resultCollectionsRowKey(sectionIndex + baseRowIndex)
}

internal fun oldCollectionRowKeyAt(
    sectionIndex: Int,
    rowIndex: Int,
    columnsCount: Int
): String {
    val baseRowIndex = rowIndex / columnsCount
    return oldCollectionRowKey(sectionIndex + baseRowIndex)
}

// Maps a row section key back to an item index; null if the key is not a collection row key.
internal fun itemIndexForSectionKey(
    sectionKey: String,
    column: Int,
    offset: Int,
    columnsCount: Int
): Int? {
    // Result-collection keys are tried first, then old-collection keys. For example, row 3 with 4
    // columns, column 2 and offset 8 gives 3*4+2-8 = 6.
    val rowIndex = parseResultCollectionsRowIndex(sectionKey)
        ?: parseOldCollectionRowIndex(sectionKey)
        ?: return null
    return rowIndex * columnsCount + column - offset
}
