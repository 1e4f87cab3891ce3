package com.talnemex.smartphone.features.screensharing.adapter

import androidx.recyclerview.widget.DiffUtil
import by.a1.common.api.websocket.model.Device

/** A device is the same row while its id stays; the row is rebound when any of its fields change. */
class ScreenSharingDevicesDiffCallBack : DiffUtil.ItemCallback<Device>() {
    override fun areItemsTheSame(oldItem: Device, newItem: Device) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Device, newItem: Device) = oldItem == newItem
}
