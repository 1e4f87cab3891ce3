/*
 * Loads, links, renames and unlinks the user's devices through DevicesApiInterface. It keeps
 * DeviceNamePreference in step: loading stores the current device's model, and linking sends the
 * stored name.
 */
package by.a1.common.content.devices

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.users.dtos.UserDeviceData

import com.talnemex.incremental.list.ItemsChunk

import toothpick.InjectConstructor

@InjectConstructor
class DevicesRepository(val api: DevicesApiInterface) {

    suspend fun loadAllDevices(): DevicesCashedList {
        val devices = ApiUtils.loadAll(PaginationParams(pageSize = 100)) { getChunkedDeviceList(it) }
        // If several entries are marked current, the last one wins.
        val current = devices.lastOrNull { it.device.isCurrentDevice }
        if (current != null) {
            DeviceNamePreference.saveDeviceName(current.device.model)
        }
        return DevicesCashedList(items = devices)
    }

    private suspend fun getChunkedDeviceList(params: PaginationParams): ItemsChunk<PaginationParams, UserDeviceData> =
        ApiUtils.mapResponseToChunk(api.linkedDevices(), params, { copy(it) }, { it })

    suspend fun linkDevice() { api.linkDevice(DeviceNamePreference.currentDeviceName) }

    suspend fun unlinkDevice(device: UserDeviceData) { api.unlinkDevice(device.id) }

    suspend fun updateDeviceName(device: UserDeviceData, name: String) {
        // Renames by the nested device id, not the user-device id used for unlinking. A null
        // nested id throws IllegalArgumentException before any request is made.
        api.updateDeviceName(
            device.device.id ?: throw IllegalArgumentException("Device id must not be null."),
            name
        )
    }
}
