/*
 * Restarts the auto-hide timer for the player controls on each (visible, live TV, error) state it
 * receives.
 */
package by.a1.androidTv.screens.player

import androidx.lifecycle.viewModelScope
import com.talnemex.kotlin.extensions.coroutine.launchIO

class ControlsVisibilityCollector(private val viewModel: PlayerViewModel) : kotlinx.coroutines.flow.FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val isVisible = value.first
        val isLiveTv = value.second
        val hasError = value.third
        // Cancelling first lets only the newest state's timer run, so a hidden, live TV or error
        // state leaves the controls as they are.
        viewModel.controlsHideTimerJob?.cancel()
        if (isVisible && !isLiveTv && !hasError) {
            // Hide the controls after 5 seconds unless a newer state cancels the timer
            viewModel.controlsHideTimerJob = viewModel.viewModelScope.launchIO {
                kotlinx.coroutines.delay(5000L)
                viewModel._isPlayerControlsVisible.value = false
            }
        }
    }
}
