/*
 * Moves focus to the card block just above the one whose index is held in the shared
 * focusedItemInColumnIndex state.
 */
package by.a1.androidTv.screens.subscriptions.details

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

internal class FocusPreviousCardBlockEffect(
    private val cardBlocksFocusRequesters: List<FocusRequester>,
    private val focusedItemInColumnIndex: MutableIntState
) {

    fun focusPreviousCardBlock() {
        // Index 0 has no previous block, so nothing happens.
        if (focusedItemInColumnIndex.intValue > 0) {
            cardBlocksFocusRequesters[focusedItemInColumnIndex.intValue - 1].requestFocus()
        }
    }
}
