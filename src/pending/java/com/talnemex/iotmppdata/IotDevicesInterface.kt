/*
 * Registry contract for live IotDevice instances addressed by hardware id. It adds and removes
 * devices, exposes the device list and each device's items as flows, applies action lists to a
 * device, and updates stored thing data.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.LocalThingItem
import com.talnemex.iotmppdata.data.Thing
import com.talnemex.iotmppdata.data.ThingItemValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IotDevicesInterface {
    fun add(iotDevice: IotDevice)

    fun remove(hardwareId: String)

    suspend fun clear()

    fun observeDevices(): StateFlow<List<LocalThingItem>>

    fun observeItems(hwId: String): StateFlow<List<ThingItemValue>>

    fun observeItemLastValues(hwId: String, itemId: String): Flow<List<ThingItemValue>>

    fun applyAction(hwId: String, actions: List<ThingItemValue>)

    suspend fun updateThing(newDevice: Thing): Boolean

    fun getDevicesMap(): Map<String, LocalThingItem>
}
