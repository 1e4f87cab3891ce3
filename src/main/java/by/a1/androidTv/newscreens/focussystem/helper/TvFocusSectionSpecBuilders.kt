/*
 * Builds grid item specs for a TV focus grid and flattens them into section specs. Each grid item
 * covers `span` grid positions and carries no focus, one section or a group of sections.
 * `toSectionSpecs` walks the items in order and gives every section the item's starting position
 * as its `sectionIndex`. `buildRowSections` cuts a flat list into rows of single-section items
 * that share one memory key and keep the column on vertical moves.
 */
package by.a1.androidTv.newscreens.focussystem.helper

import by.a1.androidTv.newscreens.focussystem.data.TvFocusGridItemFocus
import by.a1.androidTv.newscreens.focussystem.data.TvFocusGridItemSpec
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSectionSpec
import by.a1.androidTv.newscreens.focussystem.data.TvFocusVerticalNavigation

/**
 * Positions add up by span: spans 1, 2, 1 start at 0, 1 and 3, and both sections of a two-section
 * item at position 1 get `sectionIndex` 1. `itemCount` is copied from the section's `columnCount`.
 */
fun List<TvFocusGridItemSpec>.toSectionSpecs(): List<TvFocusSectionSpec> = buildList {
    var start = 0
    this@toSectionSpecs.forEach { item ->
        val end = start + item.span
        val sections: List<TvFocusGridItemFocus.Section> = when (val focus = item.focus) {
            is TvFocusGridItemFocus.Section -> listOf(focus)
            is TvFocusGridItemFocus.Sections -> focus.sections
            is TvFocusGridItemFocus.None -> emptyList()
        }
        sections.forEach { section ->
            add(
                TvFocusSectionSpec(
                    sectionKey = section.sectionKey,
                    sectionIndex = start,
                    itemCount = section.columnCount,
                    columnCount = section.columnCount,
                    initialItemIndex = section.initialItemIndex,
                    rememberFocus = section.rememberFocus,
                    memoryKey = section.memoryKey,
                    verticalNavigation = section.verticalNavigation,
                    itemKeyForIndex = section.itemKeyForIndex,
                ),
            )
        }
        // Items without focus still move `start` forward by their span, so they leave a gap in
        // `sectionIndex`.
        start = end
    }
}

fun <T> buildRowSections(
    items: List<T>,
    columnCount: Int,
    verticalGroupKey: String,
    initialFocusedItemIndex: Int = 0,
    sectionKeyForRow: (Int) -> String,
    itemKeyAt: (T, Int) -> String,
): List<TvFocusGridItemSpec> {
    if (columnCount <= 0 || items.isEmpty()) return emptyList()

    // Ceiling division: 7 items in 3 columns give 3 rows.
    val rowCount = (items.size + columnCount - 1) / columnCount
    val safeInitialFocus = initialFocusedItemIndex.coerceIn(
        minimumValue = 0,
        maximumValue = items.lastIndex,
    )

    return List(rowCount) { rowIndex ->
        val startIndex = rowIndex * columnCount
        // Only the last row can be shorter: with 7 items and 3 columns, row 2 starts at 6 and
        // holds 1 item.
        val itemCount = (items.size - startIndex).coerceIn(0, columnCount)

        createSection(
            sectionKey = sectionKeyForRow(rowIndex),
            columnCount = itemCount,
            span = itemCount,
            initialItemIndex = if (safeInitialFocus in startIndex until startIndex + itemCount) {
                safeInitialFocus - startIndex
            } else {
                0
            },
            memoryKey = verticalGroupKey,
            verticalNavigation = TvFocusVerticalNavigation.PreserveColumn,
            itemKeyForIndex = { index ->
                // Out-of-range indices are clamped to the row's first or last item
                val itemIndex = startIndex + index.coerceIn(0, itemCount - 1)
                itemKeyAt(items[itemIndex], itemIndex)
            },
        )
    }
}

fun createSection(
    sectionKey: String,
    columnCount: Int,
    span: Int = 1,
    initialItemIndex: Int = 0,
    rememberFocus: Boolean = false,
    memoryKey: String? = null,
    verticalNavigation: TvFocusVerticalNavigation = TvFocusVerticalNavigation.SectionMemory,
    itemKeyForIndex: (Int) -> String,
) = TvFocusGridItemSpec(
    span = span.coerceAtLeast(1),
    focus = TvFocusGridItemFocus.Section(
        sectionKey = sectionKey,
        columnCount = columnCount,
        initialItemIndex = initialItemIndex,
        rememberFocus = rememberFocus,
        memoryKey = memoryKey,
        verticalNavigation = verticalNavigation,
        itemKeyForIndex = itemKeyForIndex,
    ),
)

fun createSectionGroup(
    span: Int = 1,
    sections: List<TvFocusGridItemFocus.Section>,
) = TvFocusGridItemSpec(
    span = span.coerceAtLeast(1),
    focus = TvFocusGridItemFocus.Sections(sections),
)

/**
 * Unlike the builders above, an empty item may have span 0 and then takes up no position.
 */
fun createEmptyItem(span: Int = 1) = TvFocusGridItemSpec(span = span.coerceAtLeast(0))
