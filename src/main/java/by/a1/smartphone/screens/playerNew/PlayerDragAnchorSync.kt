/*
 * Sets the sheet's Expanded and Collapsed anchors for a new collapse distance, then re-snaps when
 * the sheet is resting on an anchor.
 */
package by.a1.smartphone.screens.playerNew

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.runtime.MutableState
import kotlin.math.abs

internal suspend fun syncDragAnchors(
    dragState: AnchoredDraggableState<PlayerSheetValue>,
    collapseDistancePx: Float,
    anchorsReady: MutableState<Boolean>,
    isMinimizing: MutableState<Boolean>
) {
    dragState.updateAnchors(
        DraggableAnchors {
            PlayerSheetValue.Expanded at 0f
            PlayerSheetValue.Collapsed at collapseDistancePx
        }
    )
    // A zero or negative distance leaves anchorsReady false.
    anchorsReady.value = collapseDistancePx > 0f
    val currentOffset = dragState.offset
    // A NaN offset counts as expanded, and so does any offset within 1 px of 0.
    val isExpanded = currentOffset.isNaN() || abs(currentOffset) < 1f
    val isCollapsed = collapseDistancePx > 0f &&
        !currentOffset.isNaN() &&
        abs(currentOffset - collapseDistancePx) < 1f
    // If these differ, a drag or animation is still heading elsewhere, so no snap is done.
    val isAtValue = dragState.targetValue == dragState.currentValue
    // Skipped during a minimize so the collapse animation from collectMinimizeEvents keeps
    // running.
    val shouldSnapToCurrent = !isMinimizing.value &&
        collapseDistancePx > 0f &&
        isAtValue &&
        (isExpanded || isCollapsed)
    // Re-snap so the offset follows the updated anchor positions.
    if (shouldSnapToCurrent) {
        dragState.snapTo(dragState.currentValue)
    }
}
