package by.a1.androidTv.screens.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import by.a1.androidTv.screens.main.localActivity
import by.a1.common.content.accessability.WatchAvailabilityState
import com.talnemex.eventbasedplayer.state.RewindDirection

/**
 * Passes enabled and state through to the listener rather than checking them here.
 */
@Composable
private fun EnableKeyEventListener(
    enabled: Boolean,
    onPlayPause: () -> Unit,
    onBack: () -> Unit,
    onRewind: (direction: RewindDirection, increaseAmount: Boolean) -> Unit,
    model: PlayerViewModel,
    state: WatchAvailabilityState,
) {
    val activity = localActivity.current
    // Every input is a key, so the listener is rebuilt whenever any callback, the enabled flag or
    // the availability state changes and never keeps a stale one.
    val listener = remember(
        activity,
        model,
        onRewind,
        onPlayPause,
        onBack,
        enabled,
        state
    ) {
        enableKeyEventListenerEffect(
            activity = activity,
            model = model,
            onRewind = onRewind,
            onPlayPause = onPlayPause,
            onBack = onBack,
            enabled = enabled,
            state = state
        )
    }
    LaunchedEffect(Unit, listener)
}
