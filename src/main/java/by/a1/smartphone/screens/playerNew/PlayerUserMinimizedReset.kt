/*
 * Clears the user-minimized flag once the sheet is at Expanded, which lets expandWhenContentReady
 * expand it automatically again.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.MutableState

internal fun resetUserMinimized(
    dragState: AnchoredDraggableState<PlayerSheetValue>,
    userMinimized: MutableState<Boolean>
) {
    if (dragState.currentValue == PlayerSheetValue.Expanded) {
        userMinimized.value = false
    }
}
