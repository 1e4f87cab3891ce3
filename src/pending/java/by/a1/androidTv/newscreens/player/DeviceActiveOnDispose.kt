/*
 * On disposal, sets the device state back to ACTIVE through the view model, dropping any exception
 * the call throws.
 */
package by.a1.androidTv.newscreens.player

import androidx.compose.runtime.DisposableEffectResult
import com.talnemex.common.api.websocket.model.Device

private class DeviceActiveOnDispose(
    private val viewModel: NewPlayerViewModel,
) : DisposableEffectResult {

    override fun dispose() {
        runCatching { viewModel.setDeviceState(Device.DeviceState.ACTIVE) }
    }

}
