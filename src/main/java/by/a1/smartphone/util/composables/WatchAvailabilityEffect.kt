/*
 * Sets startPlayingIfReady to true to ask for playback once the content is ready. In immediate
 * mode it checks once and returns right away. Otherwise it suspends while collecting the handler's
 * EULA-accepted events, setting the flag on each event unless the user has dismissed. It then
 * returns only when that flow completes or the coroutine is cancelled.
 */
package by.a1.smartphone.util.composables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.content.watchAvailability.IWatchAvailabilityHandler
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState
import kotlinx.coroutines.flow.collectLatest

suspend fun watchAvailabilityEffect(
    startPlayingContentImmediatelyIfReady: Boolean,
    userDismissed: MutableState<Boolean>,
    playerState: State<PlayerOverlayState>,
    lastDismissToken: MutableState<Int>,
    startPlayingIfReady: MutableState<Boolean>,
    vm: IWatchAvailabilityHandler,
) {
    if (startPlayingContentImmediatelyIfReady) {
        // Autostart only when the user has not dismissed it and the player's dismiss token
        // still matches the last one seen
        if (!userDismissed.value &&
            playerState.value.dismissToken == lastDismissToken.value
        ) {
            startPlayingIfReady.value = true
        }
    } else {
        (vm as WithEulaAcceptance).eventEulaAccepted
            .collectLatest {
                if (!userDismissed.value) {
                    startPlayingIfReady.value = true
                }
            }
    }
}
