/*
 * Pauses local playback while a screensharing message from another device is present. Once the
 * message clears, it reports the playing state over the websocket and resumes playback.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice
import com.talnemex.common.api.websocket.model.Device

@Composable
fun PlayerScreensharingPlayback(
    vm: PlayerViewModel,
    messageScreensharing: State<ContentMessageFromDevice?>,
) {
    // Keyed on the State's current value, so it reruns whenever the message arrives or clears.
    LaunchedEffect(messageScreensharing.value) {
        if (messageScreensharing.value == null) {
            // The playing state is sent before playback restarts.
            WebSocketClient.changeDeviceState(Device.DeviceState.PLAYING)
            vm.player.play()
        } else {
            // No device state is reported on this pause path.
            vm.player.pause()
        }
    }
}
