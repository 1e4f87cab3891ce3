package by.a1.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.PlayerBandwidth

/**
 * Provides bandwidth selection callback
 */
fun FullScreenPlayerViewModel.selectBandwidthAction(): (PlayerBandwidth) -> Unit = { bandwidth ->
    selectBandwidth(bandwidth)
}
