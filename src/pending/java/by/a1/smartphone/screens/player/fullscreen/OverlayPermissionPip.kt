/*
 * Waits for the lifecycle to reach RESUMED, then starts playback if ready and enters
 * picture-in-picture, in that order.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.Lifecycle

import by.a1.smartphone.features.player.pip.PipHelper

import kotlinx.coroutines.flow.first

suspend fun enterPipAfterOverlayPermission(
    viewModel: FullScreenPlayerViewModel,
    pipHelper: PipHelper,
    lifecycleState: MutableState<Lifecycle.State>,
) {
    // snapshotFlow re-reads lifecycleState on every change, and first { it } returns once the
    // state is RESUMED or later. If the state is already resumed, it returns at once.
    snapshotFlow {
        val state = lifecycleState.value
        state.isAtLeast(Lifecycle.State.RESUMED)
    }
        .first { it }
    viewModel.playIfReady()
    pipHelper.enterPictureInPictureModeIfNeed()
}
