/*
 * Content row that carries a TableFocus over its own rows.
 */
package by.a1.androidTv.screens.vodDetails

import by.a1.common.content.base.ContentRow

interface TableRow : ContentRow {
    val tableFocus: TableFocus
}
