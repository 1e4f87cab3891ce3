/*
 * Models the values a measurement can take as one of four subtypes, told apart in JSON by their
 * SerialName: labelled discrete values, a named event, or an int or float range. ValueMeta labels
 * one value.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ISerializable
import com.talnemex.iotmppdata.IotApi
import com.talnemex.iotmppdata.IotValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class MeasureData : ISerializable {
    @Serializable
    @SerialName(serialName = "array")
    data class DiscreteArray(val hints: List<ValueMeta>) : MeasureData() {
        /**
         * Returns the first hint whose value equals the argument by IotValue equality, or null
         * when no hint matches or hints is empty.
         */
        fun findValue(value: IotValue): ValueMeta? {
            hints.forEach {
                if (it.value == value) {
                    return it
                }
            }
            return null
        }
    }

    @Serializable
    @SerialName(serialName = "event")
    data class Event(
        @SerialName("event_name")
        val name: String,
        @SerialName("event_value")
        @Serializable(with = IotValueSerializer::class)
        val value: IotValue
    ) : MeasureData()

    @Serializable
    @SerialName(serialName = "int_range")
    data class IntRange(
        val min: Int,
        val max: Int,
        val step: Int
    ) : MeasureData()

    @Serializable
    @SerialName(serialName = "float_range")
    data class FloatRange(
        val min: Float,
        val max: Float,
        val step: Float
    ) : MeasureData()

    @Serializable
    data class ValueMeta(
        @SerialName("key")
        @Serializable(with = IotValueSerializer::class)
        val value: IotValue,
        @SerialName("value")
        val name: String,
        @SerialName("icon")
        val iconId: String? = null
    ) {

        /**
         * Computed on first access and cached, and stays null when iconId is null.
         */
        val iconUrl: String? by lazy {
            iconId?.let {
                IotApi.User.getAssetIconUrl(it)
            }
        }
    }
}
