/*
 * Converts a nullable T to and from JSON bytes for AndroidX DataStore, using the deserializer when
 * reading and the serializer when writing. Null is both the default value and written as zero
 * bytes.
 */
package by.a1.common.player.session.utils

import androidx.datastore.core.Serializer
import com.talnemex.utils.Log
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

open class DataJsonSerializer<T>(
    private val deserializer: DeserializationStrategy<T>,
    private val serializer: SerializationStrategy<T>
) : Serializer<T?> {

    override suspend fun readFrom(input: InputStream): T? {
        return try {
            val stringData = input.readBytes().decodeToString()
            Json.decodeFromString(deserializer, stringData)
        } catch (e: SerializationException) {
            Log.e(e)
            // Only a SerializationException falls back to null; other exceptions, such as an
            // IOException from reading the stream, propagate.
            defaultValue
        }
    }

    override suspend fun writeTo(t: T?, output: OutputStream) {
        try {
            output.write(
                if (t == null) ByteArray(0)
                else Json.encodeToString(serializer, t)
                    .encodeToByteArray()
            )
        } catch (e: IOException) {
            Log.e(e)
            // Rethrown after logging, so the caller of the write still sees the failure.
            throw e
        }
    }

    override val defaultValue: T? = null

}
