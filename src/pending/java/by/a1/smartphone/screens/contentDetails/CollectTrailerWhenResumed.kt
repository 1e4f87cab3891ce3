package by.a1.smartphone.screens.contentDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun Flow<PlayerOverlayState>.collectTrailerWhenResumed(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    vodFragment: VodContentDetailsFragment<*, *>
) {
    // Collection runs only while the lifecycle is at least state and restarts on return;
    // collectLatest drops work for a superseded player state.
    flowWithLifecycle(fragment.lifecycle, state).collectLatest { playerState: PlayerOverlayState ->
        // The trailer may play only while the player is hidden, or collapsed and paused
        val allowed: Boolean =
            playerState.minimizableState is MinimizableState.Hidden || (playerState.minimizableState is MinimizableState.Shown.Collapsed && playerState.isPaused)
        (vodFragment.binding).vodTrailerView.allowPlayback(allowed)
    }

}
