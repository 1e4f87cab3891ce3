/*
 * Holds a topic template with its type and object kind for kotlinx.serialization, where the JSON
 * key "object" fills kind.
 */
package com.talnemex.iotmppdata.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Topic(
    val template: String,
    val type: Type,
    @SerialName("object") val kind: Kind
) {
    @Serializable
    enum class Type {
        /**
         * Serialized as "events", and ACTIONS as "commands", not by the constant names.
         */
        @SerialName("events")
        ITEMS,

        @SerialName("commands")
        ACTIONS,

        @SerialName("state")
        STATE,

        @SerialName("unknown")
        UNKNOWN
    }

    @Serializable
    enum class Kind {
        @SerialName("thing")
        THING,
        @SerialName("scenario")
        SCENARIO,
        @SerialName("room")
        ROOM,
        @SerialName("unknown")
        UNKNOWN
    }
}
