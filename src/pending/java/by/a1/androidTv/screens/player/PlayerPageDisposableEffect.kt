/*
 * When the effect leaves composition, reports the device as active through the web socket client;
 * runCatching discards any exception the call throws.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.talnemex.common.api.websocket.WebSocketClient
import com.talnemex.common.api.websocket.model.Device

internal fun DisposableEffectScope.PlayerPageDisposableEffect(): DisposableEffectResult =
    onDispose {
        runCatching {
            WebSocketClient.changeDeviceState(Device.DeviceState.ACTIVE)
        }
    }
