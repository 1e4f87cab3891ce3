/*
 * Serializes an IotValue wrapper, reading any encoded string back as the narrowest matching number
 * or keeping it as text.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.IotValue
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object IotValueSerializer : KSerializer<IotValue> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(IotValueSerializer::class.simpleName!!, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): IotValue {
        val string = decoder.decodeString()
        val long = string.toLongOrNull()
        val int = string.toIntOrNull()
        val double = string.toDoubleOrNull()
        // The first successful parse wins, so "42" becomes Long 42, "4.5" becomes Double 4.5, and
        // "on" stays a String.
        val any = long ?: int ?: double ?: string
        return IotValue(any)
    }

    /**
     * Numeric payloads are written as numbers of their own kind; anything else, such as a Boolean
     * or String, is written as its toString text.
     */
    override fun serialize(encoder: Encoder, value: IotValue) {
        val anyValue: Any = value.value
        when {
            anyValue is Double -> encoder.encodeDouble(anyValue)
            anyValue is Float -> encoder.encodeFloat(anyValue)
            anyValue is Long -> encoder.encodeLong(anyValue)
            anyValue is Int -> encoder.encodeInt(anyValue)
            else -> encoder.encodeString(anyValue.toString())
        }
    }
}
