/*
 * Ends playback on every profile change. The Unit parameter carries no data and is ignored.
 */
package com.talnemex.smartphone.screens.player.fullscreen

internal fun FullScreenPlayerViewModel.handleProfileChanged(unit: Unit) {
    finishPlayback()
}
