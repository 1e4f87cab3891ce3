/*
 * Row with no items; TableFocus.enter calls the row's own action instead.
 */
package by.a1.androidTv.screens.vodDetails

abstract class SingleColumnRow : Row, WithAction {
    override val items: List<WithAction> = emptyList()
}
