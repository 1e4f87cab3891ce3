/*
 * Returns true only when the state equals PlayerState.Playing.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PlayerState

private suspend fun isPlayingState(state: PlayerState): Boolean = state == PlayerState.Playing
