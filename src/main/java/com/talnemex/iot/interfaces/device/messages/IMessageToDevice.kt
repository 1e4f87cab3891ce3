package com.talnemex.iot.interfaces.device.messages

/**
 * Each message's wire text is its toString, so formatting lives there.
 */
interface IMessageToDevice {
    /**
     * Return message's text that will be sent to device.
     */
    override fun toString(): String
}
