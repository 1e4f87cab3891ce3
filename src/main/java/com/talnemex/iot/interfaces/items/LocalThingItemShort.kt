package com.talnemex.iot.interfaces.items

import com.talnemex.iot.interfaces.device.IotDevice
import com.talnemex.iot.interfaces.device.packages.IotDeviceInfoPackage

/**
 * Thing item. Represent a thing with device with limited information
 */
class LocalThingItemShort(
    /**
     * Thing unique id
     */
    val id: String,
    /**
     * Device used by thing
     */
    val iotDevice: IotDevice,
    /**
     * Information that device provide
     */
    val info: IotDeviceInfoPackage
)
