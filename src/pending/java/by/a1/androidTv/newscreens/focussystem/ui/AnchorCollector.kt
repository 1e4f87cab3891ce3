/*
 * Copies a non-null viewport anchor from the flow into targetState, but only while
 * anchorState.getAnchorState() returns null; null emissions, and any emission once an anchor
 * exists, are ignored.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class AnchorCollector(
    private val anchorState: MutableState<GridViewportAnchor?>,
    private val targetState: MutableState<GridViewportAnchor?>
) : FlowCollector<GridViewportAnchor?> {
    override suspend fun emit(value: GridViewportAnchor?) {
        if (value != null && anchorState.getAnchorState() == null) {
            targetState.setAnchor(value)
        }
    }
}
