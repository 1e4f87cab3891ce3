/*
 * Row click callbacks; the view holder picks one by whether the device's profile matches the
 * current user's.
 */
package com.talnemex.smartphone.features.screensharing.adapter

import by.a1.common.api.websocket.model.Device
import by.a1.common_ui.adapter.BaseItemListener

interface ScreenSharingDevicesListener : BaseItemListener {
    fun connectingDevice(device: Device)
    fun checkAdultContent(device: Device)
}
