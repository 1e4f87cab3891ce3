package com.talnemex.iot.interfaces.device

/**
 * How a device is connected to the TV box.
 */
enum class IotDeviceConnectionType {
    USB,
    BLUETOOTH,
    ZIGBEE
}
