/*
 * Builds a hub "iot_config" command from a user name and password, inserted unquoted and
 * comma-separated; the factory takes both from an IotUserItem.
 */
package com.talnemex.iot.interfaces.device.messages.hub

import com.talnemex.iot.interfaces.device.messages.IMessageToDevice
import com.talnemex.iot.interfaces.items.IotUserItem

class UserConfigCommand(
    private val iotUser: String,
    private val iotPassword: String
) : IMessageToDevice {
    override fun toString(): String {
        return "iot_config($iotUser, $iotPassword)"
    }

    companion object {
        fun fromIotUserItem(iotUser: IotUserItem): UserConfigCommand {
            return UserConfigCommand(iotUser.name, iotUser.password)
        }
    }
}
