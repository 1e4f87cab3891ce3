/*
 * Builds the text command "clean_config()" that is sent to a hub device.
 */
package com.talnemex.iot.interfaces.device.messages.hub

import com.talnemex.iot.interfaces.device.messages.IMessageToDevice

class CleanConfig : IMessageToDevice {
    override fun toString(): String {
        return "clean_config()"
    }
}
