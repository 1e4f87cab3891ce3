/*
 * Chooses a memory ratio for the current device. It uses the first enum entry whose name appears
 * in the device model, ignoring case, and otherwise falls back to DEFAULT's 0.3.
 */
package ru.valvonex.player.adapter

import ru.valvonex.utils.DeviceUtils

object MemoryRatioProvider {

    @JvmStatic
    fun getMemoryRatio(): Float {
        Devices.values().forEach { device ->
            if (DeviceUtils.getDeviceModel().contains(device.name, ignoreCase = true))
                return device.memoryRatio
        }

        return Devices.DEFAULT.memoryRatio
    }

    private enum class Devices(val memoryRatio: Float) {
        CINEMOOD(0.05f),
        DEFAULT(0.3f)
    }
}
