/*
 * Builds a hub "climate_start" command that carries a receive timeout in seconds, which defaults
 * to 20.
 */
package com.talnemex.iot.interfaces.device.messages.hub

import com.talnemex.iot.interfaces.device.messages.IMessageToDevice

class ClimateRequest(
    private val receiveTimeoutSec: Int = 20
) : IMessageToDevice {
    override fun toString(): String = "climate_start($receiveTimeoutSec)"
}
