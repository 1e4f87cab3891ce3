/*
 * Animates the player sheet to its Expanded anchor, suspending until the animation finishes or is
 * cancelled.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.animateTo

internal suspend fun expandPlayerSheet(dragState: AnchoredDraggableState<PlayerSheetValue>) {
    dragState.animateTo(PlayerSheetValue.Expanded)
}
