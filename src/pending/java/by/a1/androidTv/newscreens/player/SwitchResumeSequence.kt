/*
 * Suspends until playerState first reaches Playing, then, after 500 ms, shows the TV overlay for
 * TvContentData or asks contentDelegate to prepare playback.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PlayerState
import by.a1.common.player.data.PlayerContentData
import by.a1.common.player.data.TvContentData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

private suspend fun NewPlayerViewModel.awaitPlayingThenPrepare(
    switchRequestId: Long, data: PlayerContentData
) {
    playerState.first { it == PlayerState.Playing }
    if (!isCurrentSwitch(switchRequestId)) return
    // короткая пауза после первого Playing
    delay(500L)
    // The switch is rechecked because a newer one may start during the pause.
    if (!isCurrentSwitch(switchRequestId)) return
    when (data) {
        is TvContentData -> showTvOverlay()
        else             -> contentDelegate?.preparePlayback()
    }
}
