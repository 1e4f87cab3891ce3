/*
 * Describes a device model decoded from JSON, with its id read through IotModelSerializer and
 * connection_type matched to ConnectionType by serial name. newThingName depends on the shared
 * IotApi.Devices.addedDevices list, so its result changes as devices are added.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ISerializable
import com.talnemex.iotmppdata.IotApi
import com.talnemex.iotmppdata.IotModelSerializer
import com.talnemex.iotmppdata.Utils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThingModel(
        @Serializable(with = IotModelSerializer::class)
        val id: IotModel,
        val name: String? = null,
        val description: String? = null,
        val type: String? = null,
        @SerialName("connection_type")
        val connectionType: ConnectionType? = null,
        val icon: ImageItem? = null,
        val items: List<ModelItem>
) : ISerializable {
    // Name for a new device of this model: the model name followed by the next free trailing number.
    fun newThingName(): String {
        // Each added device is cast to LocalThingItem. Only devices of this model count, and the
        // fold keeps the highest trailing number, starting from 0.
        val maxNumber = IotApi.Devices.addedDevices.filter { (it as LocalThingItem).model?.id == this.id }.fold(0) { max, device -> maxOf(max, (device as LocalThingItem).name.let {
            // Capture group 1 of Utils.templateForNumberAtTheEnd gives the number. A name with no
            // match, or a group that is not an integer, counts as 0.
            Utils.templateForNumberAtTheEnd.find(it)?.groups?.get(1)?.value?.toIntOrNull()?:0
        }) }
       // If the highest number found is 3, the result ends in 4. With no devices of this model it
       // ends in 1.
       return "$name ${maxNumber + 1}"
    }

    @Serializable
    enum class ConnectionType {
        @SerialName("zigbee")
        ZIGBEE,
        @SerialName("ble")
        BLUETOOTH,
        @SerialName("usb")
        USB,
        @SerialName("wifi")
        WIFI,
        @SerialName("UNKNOWN")
        UNKNOWN;

        // Serial name of this constant, read from its @SerialName annotation.
        fun getKey() = ConnectionType::class.java.getField(name).getAnnotation(SerialName::class.java)!!.value
    }
}
