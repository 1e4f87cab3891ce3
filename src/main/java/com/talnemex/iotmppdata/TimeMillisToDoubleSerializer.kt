/*
 * Maps a Long millisecond timestamp in code to a Double count of seconds in serialized form.
 */
package com.talnemex.iotmppdata

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TimeMillisToDoubleSerializer : KSerializer<Long> {
    private const val MULTIPLIER = 1000.0
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(TimeMillisToDoubleSerializer::class.simpleName!!, PrimitiveKind.STRING)

    /**
     * Multiplies by 1000 and truncates toward zero, so 1.2345 becomes 1234 ms.
     */
    override fun deserialize(decoder: Decoder): Long {
        return (decoder.decodeDouble() * MULTIPLIER).toLong()
    }

    /**
     * Divides by 1000.0, so 1500 ms is written as 1.5.
     */
    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeDouble(value / MULTIPLIER)
    }
}
