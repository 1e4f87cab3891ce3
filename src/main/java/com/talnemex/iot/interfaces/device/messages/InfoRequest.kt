/*
 * Builds the text command "info()" that is sent to a device.
 */
package com.talnemex.iot.interfaces.device.messages

class InfoRequest : IMessageToDevice {
    override fun toString(): String {
        return "info()"
    }
}
