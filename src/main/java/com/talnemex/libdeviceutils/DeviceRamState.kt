/*
 * Three states for how much RAM a device is judged to have, including an undefined one.
 */
package com.talnemex.libdeviceutils

enum class DeviceRamState {
    LOW_RAM_DEVICE,
    NORMAL_RAM_DEVICE,
    UNDEFINED_DEVICE
}
