/*
 * Holds the focused row index and each row's remembered column index.
 */
package by.a1.androidTv.screens.vodDetails

data class TableFocusInfo(
    val focusedRow: Int = 0,
    val rowsFocus: List<Int>,
) {
    /**
     * Needs rowsFocus to have an entry at focusedRow, or this throws.
     */
    val focusedColumn: Int
        get() = rowsFocus[focusedRow]
}
