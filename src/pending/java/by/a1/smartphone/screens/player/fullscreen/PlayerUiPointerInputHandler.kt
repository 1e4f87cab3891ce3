/*
 * Reads one pointer event per call for the player, and returns without reading any event while the
 * screen is in PiP.
 */
package by.a1.smartphone.screens.player.fullscreen

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

import by.a1.smartphone.features.player.state.PlayerOverlayScreenState
import by.a1.smartphone.features.player.state.PlayerScreenStatus

suspend fun AwaitPointerEventScope.handlePlayerPointerInput(
    playerState: PlayerOverlayScreenState
) {
    if (playerState.screenStatus == PlayerScreenStatus.PIP) return
    val event = awaitPointerEvent()
    // On a press, the position-change consumption flag of each change is set to false. Other event
    // types are left untouched.
    if (event.type == PointerEventType.Press) {
        event.changes.forEach { it.consumed.positionChange = false }
    }
}
