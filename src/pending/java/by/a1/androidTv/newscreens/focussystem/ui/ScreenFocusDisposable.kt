/*
 * Saves focus state when the screen's effect is disposed. It refreshes the focus scope's sections
 * and builds a snapshot for screenKey, using the root grid's first visible index and offset as
 * fallbacks. A non-null snapshot is stored in snapshotState, and the scroll coordinator is then
 * cancelled. The snapshot steps match the Enter-key path in KeyEventHandler.
 */
package by.a1.androidTv.newscreens.focussystem.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import by.a1.androidTv.newscreens.focussystem.data.TvFocusSnapshot
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusController
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.TvScrollCoordinator

private class ScreenFocusDisposable(
    private val focusScope: TvFocusScope,
    private val focusController: TvFocusController,
    private val screenKey: String,
    private val rootState: LazyGridState,
    private val scrollCoordinator: TvScrollCoordinator,
    private val snapshotState: MutableState<TvFocusSnapshot?>
) : DisposableEffectResult {
    override fun dispose() {
        focusScope.updateSections()
        val snapshot = focusController.createSnapshot(
            screenKey = screenKey,
            fallbackIndex = rootState.firstVisibleItemIndex,
            fallbackOffset = rootState.firstVisibleItemScrollOffset
        )
        if (snapshot != null) {
            snapshotState.applyFocusSnapshot(snapshot)
        }
        // Cancelling comes after the snapshot, so the fallback index and offset are read from the
        // grid as it stands at disposal.
        scrollCoordinator.cancel()
    }
}
