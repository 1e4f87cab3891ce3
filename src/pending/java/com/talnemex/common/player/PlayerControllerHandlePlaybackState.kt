/*
 * Sends playback progress to the event-based player. States that are not PlaybackState, or that
 * carry no playback, send null.
 */
package com.talnemex.common.player

import com.talnemex.common.player.states.PlayerControllerState

private fun PlayerController.handlePlaybackState(state: PlayerControllerState) { val progress = (state as? PlayerControllerState.PlaybackState)?.getPlayback()?.getProgress(); getEventBasedPlayer().setProgressState(progress) }
