/*
 * Handles one pointer event for the player's gesture handling and does nothing while the screen
 * status is picture-in-picture.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

import com.talnemex.smartphone.features.player.state.PlayerScreenStatus

import playerstate.CardsArgs

// Outside picture-in-picture, clears the down-change flag of the next press event's changes.
private suspend fun AwaitPointerEventScope.consumePressInPip(
    playerState: CardsArgs
) {
    // In PIP it returns without awaiting any event, so no event is read.
    if (playerState.status == PlayerScreenStatus.PIP) return
    // Only one event is awaited per call, so later presses need further calls, and events of other
    // types are read and left unchanged.
    val event = awaitPointerEvent()
    if (event.type == PointerEventType.Press) {
        event.changes.forEach { it.consumed.downChange = false }
    }
}
