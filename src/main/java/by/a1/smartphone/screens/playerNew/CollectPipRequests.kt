/*
 * Enters picture-in-picture on the activity each time the view model emits a PiP request.
 */
package by.a1.smartphone.screens.playerNew

import android.graphics.Rect
import android.util.Rational

import androidx.compose.runtime.State

import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.components.pip.PipLauncher

import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectPipRequests(
    viewModel: NewPlayerViewModel,
    activity: MainActivity,
    pipBoundsState: State<Rect?>,
    aspectRatioState: State<Rational?>
) {
    // collectLatest keeps this call suspended while the flow emits, and a newer event cancels a
    // handler that is still running.
    viewModel.requestPipEvent.collectLatest {
        // Bounds and ratio are read per event, so the latest values are passed, and either may be
        // null.
        PipLauncher.enterPictureInPicture(
            activity,
            pipBoundsState.value,
            aspectRatioState.value
        )
    }
}
