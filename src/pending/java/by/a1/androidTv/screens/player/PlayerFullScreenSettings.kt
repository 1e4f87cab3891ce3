/*
 * Shows the player settings panel for the current playback and applies the user's choices through
 * the view model. Live content gets an empty speed list, and other content gets the speeds held in
 * speedList. On confirm, bandwidth and languages are applied only when non-null, speed is set
 * every time, and showSettings is set to false.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import by.a1.common.player.states.PlayerControllerState
import com.talnemex.libmediaplayercommon.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.speed.SpeedData

@Composable
internal fun BoxScope.PlayerFullScreenSettings(
    isLiveContent: Boolean,
    playbackState: PlayerControllerState.Playback,
    currentPlaybackSpeed: MutableState<PlaybackSpeed>,
    selectedPlaybackSpeed: MutableState<PlaybackSpeed>,
    onClose: () -> Unit,
    vm: PlayerViewModel,
    showSettings: MutableState<Boolean>,
    speedList: State<List<SpeedData>>
) {
    val filteredSpeedList = if (isLiveContent) emptyList() else speedList.value
    PlayerSettings(
        speedList = filteredSpeedList,
        tracksInfo = playbackState.playback.tracksInfo,
        selectedPlaybackSpeed = currentPlaybackSpeed,
        requestSelectedPlaybackSpeed = selectedPlaybackSpeed,
        onClose = onClose
    ) { bandwidth, language, secondLanguage, speed ->
        if (bandwidth != null) {
            vm.selectBandwidth(bandwidth)
        }
        if (language != null) {
            vm.selectLanguage(language)
        }
        // A chosen second language goes through the same selectLanguage call, after the first
        // language.
        if (secondLanguage != null) {
            vm.selectLanguage(secondLanguage)
        }
        vm.setSpeed(speed)
        showSettings.value = false
    }
}
