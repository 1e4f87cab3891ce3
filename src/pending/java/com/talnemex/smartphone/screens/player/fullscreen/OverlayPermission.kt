/*
 * Suspends until the lifecycle reaches at least RESUMED, then resumes playback and tells the
 * picture-in-picture helper that overlay permission was granted.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.Lifecycle

import pip.PipHelper

import kotlinx.coroutines.flow.first

private suspend fun requestOverlayPermission(
    viewModel: FullScreenPlayerViewModel,
    pipHelper: PipHelper,
    lifecycleState: MutableState<Lifecycle.State>
) {
    // snapshotFlow re-reads the state on each change and first returns on the first true value. It
    // continues at once if the state is already resumed, and keeps waiting until cancelled if it
    // never is.
    snapshotFlow { lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED) }
        .first { it }
    viewModel.resumePlayback()
    pipHelper.onOverlayGranted()
}
