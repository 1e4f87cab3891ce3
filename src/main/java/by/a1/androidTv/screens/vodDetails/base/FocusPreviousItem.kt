/*
 * Moves the shared focused-item index one step left, returning false once it is already 0 so the
 * press stays unhandled.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.runtime.MutableIntState

internal class FocusPreviousItem(
    private val focusedItemIndex: MutableIntState,
) : () -> Boolean {

    override fun invoke(): Boolean {
        return if (focusedItemIndex.value > 0) {
            focusedItemIndex.value--
            true
        } else {
            false
        }
    }
}
