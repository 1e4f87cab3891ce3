/*
 * Works on three shared activity fields: miniRadioState, pendingMiniRadioState and
 * isOverlayBlockingMini. That flag stores the previous overlay visibility, so each branch runs
 * only when visibility changes.
 */
package by.a1.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import kotlinx.coroutines.flow.FlowCollector

class OverlayPlayerStateCollector(private val activity: MainActivity) : FlowCollector<PlayerOverlayState> {

    // Hides the mini radio while the player overlay is shown and restores it once the overlay is hidden
    override suspend fun emit(value: PlayerOverlayState) {
        val hidden = value.minimizableState is MinimizableState.Hidden
        val showing = !hidden

        if (showing && !activity.isOverlayBlockingMini) {
            // If miniRadioState is already null, the earlier parked state is kept instead of being
            // overwritten with null.
            activity.pendingMiniRadioState = activity.miniRadioState.value ?: activity.pendingMiniRadioState
            activity.miniRadioState.value = null
        }
        if (hidden && activity.isOverlayBlockingMini && !activity.isRadioScreenVisible) {
            // Nothing is restored while the radio screen is visible. If nothing was parked, the
            // view model's mini player state is used.
            activity.miniRadioState.value = activity.pendingMiniRadioState
                ?: activity.radioStationViewModel.miniPlayerState.value
            activity.pendingMiniRadioState = null
        }
        activity.isOverlayBlockingMini = showing
    }
}
