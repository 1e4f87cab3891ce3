/*
 * Saves a focus snapshot each time a snapshot source with a focused position is emitted. Emissions
 * whose position is null are dropped. Otherwise the source's own rootScrollIndex and
 * rootScrollOffset, not the live grid state, serve as fallbacks, and a non-null snapshot is
 * written to snapshotState.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.runtime.MutableState
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSnapshot
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusController
import kotlinx.coroutines.flow.FlowCollector

private class SnapshotSourceCollector(
    private val focusController: TvFocusController,
    private val screenKey: String,
    private val snapshotState: MutableState<TvFocusSnapshot?>
) : FlowCollector<FocusSnapshotSource> {
    override suspend fun emit(value: FocusSnapshotSource) {
        val source = value
        // With no position, no snapshot is built and snapshotState keeps its previous value.
        if (source.position == null) return
        val snapshot = focusController.createSnapshot(
            screenKey = screenKey,
            fallbackIndex = source.rootScrollIndex,
            fallbackOffset = source.rootScrollOffset
        )
        if (snapshot != null) {
            snapshotState.applyFocusSnapshot(snapshot)
        }
    }
}
