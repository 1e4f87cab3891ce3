/*
 * Wraps a thing with its optional model and its online and battery status; the device is left out
 * of serialization and comes back null after decoding.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.IotDevice
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class LocalThingItem(val thing: Thing, @Transient val iotDevice: IotDevice? = null, val model: ThingModel? = null, val isOnline: Boolean = false, val batteryStatus: Int? = null) {
    /**
     * Read straight from thing, so these always match it.
     */
    val hardwareId: String get() = thing.hardwareId
    val id get() = thing.id
    // Non-blank thing name, else the model name, else the hardware id
    val name get() = (thing.name.takeIf { !it.isNullOrBlank() } ?: model?.name) ?: thing.hardwareId
    val state get() = thing.state
}
