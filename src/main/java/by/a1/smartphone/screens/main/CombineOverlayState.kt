package by.a1.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.PlayerOverlayState

// The flag only triggers re-emission; the overlay state is passed through unchanged
internal fun combineOverlayState(
    state: PlayerOverlayState,
    isAddViewVisible: Boolean,
): PlayerOverlayState {
    return state
}
