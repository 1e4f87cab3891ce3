/*
 * Moves the shared focused-item index one step right within the recommendation row and reports
 * whether the key press was handled.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.runtime.MutableIntState
import by.a1.common.content.base.ContentRow

internal class FocusNextItem(
    private val recommendationBlock: ContentRow,
    private val focusedItemIndex: MutableIntState,
) : () -> Boolean {

    override fun invoke(): Boolean {
        // On an empty row lastIndex is -1, so 0 < -1 fails and false returns.
        return if (focusedItemIndex.value < recommendationBlock.items.lastIndex) {
            focusedItemIndex.value++
            true
        } else {
            false
        }
    }
}
