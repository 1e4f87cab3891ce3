/*
 * Maps list visibility to Collapsed or Hidden and applies it along with the player's current
 * fullscreen flag.
 */
package com.talnemex.smartphone.screens.main

import by.a1.smartphone.screens.playerNew.state.MinimizableState

fun MainActivity.updateMinimizableState(isListVisible: Boolean) {
    val state = if (isListVisible) MinimizableState.Shown.Collapsed else MinimizableState.Hidden
    bottomNavHolder.setMinimizableState(state, playerStateFlow.value.isFullscreen)
}
