/*
 * Serializes a keyed enum as a primitive string: encoding writes the constant's key, and decoding
 * scans the supplied values for a constant with the same key.
 */
package com.talnemex.iotmppdata

import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

open class EnumSerializer<T>(
    private val values: Array<T>,
    private val defaultValue: T? = null
) : KSerializer<T> where T : Enum<T>, T : WithKey {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(this::class.qualifiedName!!, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): T {
        val key = decoder.decodeString()
        // The first constant with an equal key wins, so duplicate keys resolve to the earlier one;
        // with no match and no default, decoding throws IllegalStateException.
        return values.firstOrNull { it.key == key }
            ?: defaultValue
            ?: error("enum value $key not found")
    }

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeString(value.key)
    }

}
