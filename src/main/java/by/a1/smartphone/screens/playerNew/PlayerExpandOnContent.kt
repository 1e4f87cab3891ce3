/*
 * Keeps the sheet expanded while there is no content, and expands it once content and anchors are
 * ready unless the user minimized it.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun expandWhenContentReady(
    dragState: AnchoredDraggableState<PlayerSheetValue>,
    hasContent: State<Boolean>,
    anchorsReady: MutableState<Boolean>,
    userMinimized: MutableState<Boolean>
) {
    when {
        !hasContent.value -> {
            // Snaps whenever content is absent, so the sheet is already expanded when content
            // arrives.
            dragState.snapTo(PlayerSheetValue.Expanded)
        }
        hasContent.value &&
            anchorsReady.value &&
            !userMinimized.value &&
            dragState.currentValue != PlayerSheetValue.Expanded -> {
            dragState.snapTo(PlayerSheetValue.Expanded)
        }
    }
}
