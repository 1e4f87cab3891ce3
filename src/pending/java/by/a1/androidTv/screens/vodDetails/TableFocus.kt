/*
 * Immutable focus over a list of rows, kept as a data class. Each move returns a copy with either
 * focusedRow or the focused row's column clamped into range. The original is never changed, so
 * callers must keep the returned value. enter dispatches to whichever action is under focus.
 */
package by.a1.androidTv.screens.vodDetails

data class TableFocus(
    val rows: List<Row>,
    val focusInfo: TableFocusInfo,
) {
    /**
     * True only when a row exists below, so moveDown would change something.
     */
    fun canMoveDown() = focusInfo.focusedRow < rows.lastIndex

    fun canMoveUp() = focusInfo.focusedRow > 0

    fun moveUp() = copy(
        focusInfo = focusInfo.copy(focusedRow = (focusInfo.focusedRow - 1).coerceAtLeast(0))
    )

    fun moveDown() = copy(
        focusInfo = focusInfo.copy(
            focusedRow = (focusInfo.focusedRow + 1).coerceAtMost(rows.lastIndex)
        )
    )

    /**
     * Only the focused row's column changes; the others keep their remembered column. For example,
     * [2,0] with row 0 focused becomes [1,0].
     */
    fun moveLeft() =
        copy(focusInfo = focusInfo.copy(rowsFocus = focusInfo.rowsFocus.mapIndexed { i, value ->
            if (i == focusInfo.focusedRow) (value - 1).coerceAtLeast(0)
            else value
        }))

    /**
     * Caps the column at the focused row's last item index, so [2,0] with three items in row 0
     * stays [2,0].
     */
    fun moveRight() =
        copy(focusInfo = focusInfo.copy(rowsFocus = focusInfo.rowsFocus.mapIndexed { i, value ->
            if (i == focusInfo.focusedRow)
                (value + 1).coerceAtMost(
                    rows[focusInfo.focusedRow].items.lastIndex
                )
            else value
        }))

    fun enter() {
        // A SingleColumnRow runs its own action; any other row runs the item at focusedColumn.
        when (val row = rows[focusInfo.focusedRow]) {
            is SingleColumnRow -> row.action()
            else -> (row.items[focusInfo.focusedColumn]).action()
        }
    }
}
