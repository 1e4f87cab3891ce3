/*
 * Builds and parses string focus keys that link grid card rows, cards and filter-row entries to
 * focus positions. Card rows use a fixed prefix plus the row number, and toCardIndex reverses
 * rowKeyForIndex when given the same column count and cards offset. Filter keys follow the ordered
 * entry list that buildFilterRows derives from the filter UI state, so an entry's index and its
 * key match.
 */
package by.a1.androidTv.newscreens.newcollections.base.data

import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.common.cleanarchitecture.domain.model.card.CardItem

fun toCardIndex(position: TvFocusPosition, columnCount: Int, cardsOffset: Int): Int {
    // A section key without the prefix, or with a non-numeric suffix, counts as row 0.
    val rowIndex = position.sectionKey
        .substringAfter("base_collection_page_cards_row_")
        .toIntOrNull()
        ?: 0
    // Example: key "..._row_2", item 1, 4 columns and offset 2 give 2*4+1-2 = card 7, which
    // rowKeyForIndex maps back to row 2.
    return rowIndex * columnCount + position.itemIndex - cardsOffset
}

fun collectionCardKey(index: Int, item: CardItem): String {
    return "${index}_${item.id}"
}

fun rowKey(rowIndex: Int): String {
    return "base_collection_page_cards_row_$rowIndex"
}

fun rowKeyForIndex(cardsOffset: Int, cardIndex: Int, columnCount: Int): String {
    // The offset is added to the card index before dividing into rows. Example: card 9, 4 columns and
    // offset 2 give row 2.
    return rowKey((cardIndex + cardsOffset) / columnCount)
}

fun filterKey(item: CollectionFilterRowItem): String {
    return when (item) {
        CollectionFilterRowItem.Expand -> "filter_expand"
        CollectionFilterRowItem.Clear -> "filter_clear"
        is CollectionFilterRowItem.Quick -> "filter_${item.filter.id}"
    }
}

fun buildFilterRows(filtersUi: BaseCollectionFiltersUiState): List<CollectionFilterRowItem> {
    val filters = filtersUi.filters ?: return emptyList()
    return buildList {
        // The order is expand, then clear, then the quick filters, so indexes shift by how many
        // control entries are present.
        if (filtersUi.hasExpand) add(CollectionFilterRowItem.Expand)
        if (filtersUi.hasClear) add(CollectionFilterRowItem.Clear)
        filters.quickFilters.forEach { add(CollectionFilterRowItem.Quick(it)) }
    }
}

fun filterKeyAt(filtersUi: BaseCollectionFiltersUiState, index: Int): String {
    // An index outside the built list, or a state with null filters, gets a plain positional key.
    val row = buildFilterRows(filtersUi).getOrNull(index) ?: return "filter_$index"
    return filterKey(row)
}
