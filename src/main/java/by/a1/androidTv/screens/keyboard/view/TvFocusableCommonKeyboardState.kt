/*
 * Keeps a TV keyboard's focus cells and turns them into focus-grid sections, one per row, while
 * passing focus and click requests to callbacks supplied by the caller. Lookups match a cell by
 * sectionKey plus itemIndex and forward its key or globalIndex. Focus is held by the caller:
 * focusedIndex is only read here, and changes go through setFocusedIndex.
 */
package by.a1.androidTv.screens.keyboard.view

import by.a1.androidTv.newscreens.focussystem.data.TvFocusGridItemFocus
import by.a1.androidTv.newscreens.focussystem.data.TvFocusGridItemSpec
import by.a1.androidTv.newscreens.focussystem.data.TvFocusVerticalNavigation
import by.a1.androidTv.newscreens.focussystem.helper.createSectionGroup
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey

class TvFocusableCommonKeyboardState(
    val cells: List<KeyboardFocusCell>,
    val focusedIndex: Int,
    val setFocusedIndex: (Int) -> Unit,
    val isNavigable: Boolean,
    val isEditable: Boolean,
    val handleInput: (CommonKeyboardKey) -> Unit,
    val handleClick: (CommonKeyboardKey) -> Unit,
    val keyPrefix: String?,
    val verticalNavigation: TvFocusVerticalNavigation,
) {
    /**
     * Rows come out in the order their first cell appears, and each row's section takes the
     * sectionKey of its first cell.
     */
    fun buildSectionSpec(): TvFocusGridItemSpec = createSectionGroup(
        sections = cells
            .groupBy { it.rowIndex }
            .map { (rowIndex, rowCells) ->
                TvFocusGridItemFocus.Section(
                    sectionKey = rowCells.firstOrNull()?.sectionKey ?: rowTag(rowIndex),
                    columnCount = rowCells.size,
                    memoryKey = keyPrefix,
                    verticalNavigation = verticalNavigation,
                    // Out-of-range indices are clamped to the row's bounds
                    itemKeyForIndex = { itemIndex -> rowCells[itemIndex.coerceIn(0, rowCells.lastIndex)].itemKey },
                )
            },
    )

    /**
     * distinct keeps each key's first occurrence, so the order follows the cells.
     */
    val sectionKeys: List<String>
        get() = cells.map { it.sectionKey }.distinct()

    fun isFocusedIndex(index: Int): Boolean = focusedIndex == index

    fun hasSection(sectionKey: String): Boolean = cells.any { it.sectionKey == sectionKey }

    /**
     * With no match, handleClick is not called and false is returned; with duplicates, the first
     * match wins.
     */
    fun clickCell(sectionKey: String, index: Int): Boolean {
        val cell = cells.firstOrNull {
            it.sectionKey == sectionKey && it.itemIndex == index
        } ?: return false
        handleClick(cell.key)
        return true
    }

    fun focusCell(cell: KeyboardFocusCell) {
        setFocusedIndex(cell.globalIndex)
    }

    /**
     * With no matching cell, focus is left unchanged.
     */
    fun focusSectionCell(sectionKey: String, index: Int) {
        cells.firstOrNull {
            it.sectionKey == sectionKey && it.itemIndex == index
        }?.let { setFocusedIndex(it.globalIndex) }
    }

    /**
     * Keys are rowIndex values, kept in the order first seen because linkedMapOf preserves
     * insertion order.
     */
    fun groupCellsByColumn(): Map<Int, MutableList<KeyboardFocusCell>> =
        cells.groupByTo(linkedMapOf()) { it.rowIndex }
}
