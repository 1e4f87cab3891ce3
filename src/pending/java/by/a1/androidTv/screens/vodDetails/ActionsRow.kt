/*
 * Row of VodAction items; TableFocus.enter runs the focused item's action.
 */
package by.a1.androidTv.screens.vodDetails

data class ActionsRow(override val items: List<VodAction>) : Row
