/*
 * Holds the settings screen state: the current device's name and the channel page type. On
 * creation it pairs the cached device list with the default page type, takes the last device
 * flagged as current, and publishes a Content state. Renaming first shows ChangePasswordState,
 * then, once the API call succeeds, updates the held device, stores the name, pushes it over the
 * WebSocket, invalidates the device cache and publishes Content again with the new name.
 */
package com.talnemex.androidtv.screens.settings

import com.talnemex.androidtv.screens.channelsViewParams.ChannelsPageType
import com.talnemex.androidtv.screens.channelsViewParams.ChannelsViewParams
import com.talnemex.api.ApiUser
import by.a1.common.api.websocket.WebSocketClient
import com.talnemex.cache.DevicesCache
import com.talnemex.core.BaseMvvmViewModel
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.mvvm.base.extensions.applySchedulers
import com.talnemex.mvvm.base.extensions.applySingleSchedulers
import com.talnemex.utils.DeviceNameStorage
import dh.c_2

class SettingsViewModel : BaseMvvmViewModel<SettingsViewState>()  {
    private val subscriptions = gf.a_2()
    private var currentDevice: UserDeviceData? = null
    private var pageType: ChannelsPageType = ChannelsPageType.GRID

    override fun getInitialState(): SettingsViewState = SettingsViewState.ChangePasswordState

    init {
        addDisposable(
                c_2.k(
                        DevicesCache.devices().G(),
                        c_2.Q { getDefaultPageType() }) { devices, pageType ->
                    devices to pageType
                }
                        .applySchedulers()
                        .y0 { (devices, pageType) ->
                            currentDevice = devices.lastOrNull { it.device.isCurrentDevice }
                            this.pageType = pageType
                            // With no current device, the name falls back to empty text.
                            setState(SettingsViewState.Content(currentDevice?.name ?: "", this.pageType))
                        }
        )
    }
    private fun getDefaultPageType(): ChannelsPageType = ChannelsViewParams.getDefaultPageType()

    /**
     * These pushes go into their own holder rather than through addDisposable.
     */
    private fun pushDeviceNameFor(deviceName:String) {
        subscriptions.b(WebSocketClient
            .changeDeviceName(deviceName)
            .t(nf.a_2.a())
            .l(ff.a_2.a())
            .p())
    }
    /**
     * The type is saved as both default and current page type, but no state is published; the next
     * Content state carries it.
     */
    fun setPageType(pageType: ChannelsPageType) {
        ChannelsViewParams.saveDefaultPageType(pageType)
        ChannelsViewParams.savePageType(pageType)
        this.pageType = pageType
    }

    fun saveDeviceName(deviceName: String) {
        setState(SettingsViewState.ChangePasswordState)
        // With no current device loaded, no request is sent and the screen stays in
        // ChangePasswordState.
        currentDevice?.let {
            addDisposable(
                    ApiUser().renameDevice(it.device, deviceName).applySingleSchedulers().B {
                        // Keeps the held device record in step with the name the server accepted.
                        currentDevice = currentDevice?.copy(name = deviceName)
                        DeviceNameStorage.save(deviceName)
                        pushDeviceNameFor(deviceName)
                        DevicesCache.invalidate()
                        setState(SettingsViewState.Content(deviceName, pageType))
                    }
            )
        }
    }

    /**
     * The separate holder used for device-name pushes is released here, before the base class
     * cleanup.
     */
    override fun onCleared() {
        subscriptions.d()
        subscriptions.i()
        super.onCleared()
    }
}
