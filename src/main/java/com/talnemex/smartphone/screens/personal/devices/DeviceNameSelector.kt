/*
 * Selector that returns a device's name, typed as Any?, for generic callers.
 */
package com.talnemex.smartphone.screens.personal.devices

import by.a1.common.users.dtos.UserDeviceData

private object DeviceNameSelector : Function1<UserDeviceData, Any?> {
    override fun invoke(device: UserDeviceData): Any? {
        return device.name
    }
}
