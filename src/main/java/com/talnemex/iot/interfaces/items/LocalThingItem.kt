package com.talnemex.iot.interfaces.items

import com.talnemex.difflist.WithId
import com.talnemex.iot.interfaces.device.IotDevice

/**
 * Thing item. Represent a thing with device
 */
class LocalThingItem(
    /**
     * Thing item with all data
     */
    val thing: IotThingItem,
    /**
     * Device used by thing. May be null
     */
    val iotDevice: IotDevice?,
    /**
     * Thing model. May be null
     */
    val model: IotThingModelItem? = null,
    override val id: String = thing.id
) : WithId
