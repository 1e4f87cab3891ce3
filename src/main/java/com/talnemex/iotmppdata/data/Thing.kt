/*
 * Describes a device as exchanged through kotlinx.serialization, mapping snake_case keys onto
 * properties and decoding the model with IotModelSerializer. The hardware id identifies a device
 * until a server id is present, which then takes over and clears the provisioning flag.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ISerializable
import com.talnemex.iotmppdata.IotModelSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Thing(
    @SerialName("hardware_id")
    val hardwareId: String,
    @SerialName("id")
    val serverId: String? = null,
    val name: String? = null,
    val state: State,
    @SerialName("model_id")
    @Serializable(with = IotModelSerializer::class)
    val modelId: IotModel,
    @SerialName("room_id")
    val roomName: String? = null,
    @SerialName("revision_number")
    val revision: Long
): ISerializable {

    /**
     * Prefers the server id and falls back to the hardware id when it is null or empty, so
     * serverId "" with hardwareId "A1" gives "A1".
     */
    val id: String by lazy {
        if (serverId.isNullOrEmpty()) {
            hardwareId
        } else {
            serverId
        }
    }

    val isNeedProvision: Boolean by lazy {
        serverId.isNullOrEmpty()
    }

    val isOnline: Boolean
        get() = true

    /**
     * Matches against both identifiers, so a lookup succeeds before and after provisioning.
     */
    fun have(id: String): Boolean {
        return hardwareId == id || serverId == id
    }

    @Serializable
    data class Metadata(
        val type: String? = null
    )

    @Serializable
    enum class State {
        @SerialName("discovered")
        DISCOVERED,
        @SerialName("enabled")
        ENABLED,
        @SerialName("disabled")
        DISABLED,
        @SerialName("ignored")
        IGNORED;

        // Serial name declared on this entry
        fun getKey(): String {
            // Reads the @SerialName on the public static field for this constant; the !! throws if
            // an entry lacks one.
            val field = javaClass.getField(name)
            val annotation = field.getAnnotation(SerialName::class.java)!!
            return annotation.value
        }

        val isConnectable: Boolean
            get() = this == ENABLED

        /**
         * True for DISCOVERED and IGNORED, the states outside isAdded.
         */
        val isDiscovered: Boolean
            get() = !isAdded

        val isOff: Boolean
            get() = this in listOf(DISABLED, IGNORED)

        val isAdded: Boolean
            get() = this in listOf(ENABLED, DISABLED)
    }

    companion object {

        private const val UNDEFINED_REVISION: Long = -1

        /**
         * Builds an unprovisioned device with no server id, DISCOVERED state and the -1 revision
         * marker.
         */
        fun createLocal(hardwareId: String, modelId: IotModel) = Thing(
            hardwareId = hardwareId,
            serverId = null,
            name = null,
            state = Thing.State.DISCOVERED,
            modelId = modelId,
            roomName = null,
            revision = UNDEFINED_REVISION
        )
    }

}
