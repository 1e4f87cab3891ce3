/*
 * Builds the text command "hello()" that is sent to a device.
 */
package com.talnemex.iot.interfaces.device.messages

class HelloRequest : IMessageToDevice {
    override fun toString(): String {
        return "hello()"
    }
}
