/*
 * Delayed switch of the playing channel.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.delay

suspend fun timerToPlayingDelay(millis: Long, model: MainAndroidTvViewModel, channelId: String) {
    delay(millis)
    // Resets group selection, per-channel EPG and openSelectedChannelList before the EPG load for
    // the channel.
    model.changeTvXState(
        playingChannelId = channelId,
        selectedGroupId = null,
        epgByChannel = mutableMapOf(),
        openSelectedChannelList = false,
    )
    model.handleLoadInitialEpg(channelId)
}
