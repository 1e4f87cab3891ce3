/*
 * Focus-change callback for one list item: gaining focus stores its index in the shared
 * focusedItemIndex and hands the item to the current onClick.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Tracks the focused item index and reports the focused item.
internal class StableBaseModifierFocusChanged<T : Any>(
    private val index: Int,
    private val onClick: State<(T) -> Unit>,
    private val item: T,
    private val focusedItemIndex: MutableState<Int?>
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(focusState: androidx.compose.ui.focus.FocusState) {
        when {
            focusState.isFocused -> {
                focusedItemIndex.value = index
                onClick.value(item)
            }
            else -> {
                // Clears only when this item still holds the index, so losing focus after another
                // item has claimed the index leaves that item's index in place.
                if (focusedItemIndex.value == index) {
                    focusedItemIndex.value = null
                }
            }
        }
    }
}
