/*
 * Holds one named reading, with its id, value, optional time and optional unit, as a serializable
 * record with one-letter keys, built from raw numbers, flags or an item type's key.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.IotValueSerializer
import com.talnemex.iotmppdata.TimeMillisToDoubleSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThingItemValue(
    @SerialName("n") val itemId: String,
    @SerialName("v") @Serializable(with = IotValueSerializer::class) val value: IotValue,
    @SerialName("bt") @Serializable(with = TimeMillisToDoubleSerializer::class) val timeMillis: Long? = null,
    @SerialName("u") val unit: String? = null,
) {

    /**
     * Wraps the number in IotValue, and leaves time and unit null.
     */
    constructor(itemId: String, value: Number) : this(itemId, IotValue(value))

    /**
     * Takes the id from itemType.key, and leaves unit null.
     */
    @Throws(NoSuchFieldException::class)
    constructor(itemType: ThingItemType, value: Number, timeMillis: Long? = null) : this(itemType.key, IotValue(value), timeMillis)

    /**
     * A flag reading carries no time or unit.
     */
    @Throws(NoSuchFieldException::class)
    constructor(itemType: ThingItemType, flag: Boolean) : this(itemType.key, IotValue(flag))

    /**
     * Pairs a value with an optional icon URL, and is not itself marked serializable.
     */
    data class WithIcon(val itemValue: ThingItemValue, val iconUrl: String? = null)
}
