/*
 * Converts an object to bytes and back, through Parcel when the type is Parcelable and through
 * Java serialization otherwise, and stores those bytes in a file. Failures are logged and reported
 * as false or null instead of being thrown.
 */
package com.talnemex.common.configs

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.utils.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object FileCacheUtils {

    inline fun <reified T> readOrNull(file: File): T? = readOrNull(T::class.java, file)

    /**
     * Empty output deletes any existing file and returns false; missing parent directories and the
     * file itself are created before writing.
     */
    inline fun <T> save(item: T, file: File): Boolean = runCatching {
        val bytes = item.toBytes()
        if (bytes.isNotEmpty()) {
            file.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            file.writeBytes(bytes)
            true
        } else {
            file.delete()
            false
        }
    }.onFailure {
        Log.e(it) { "Impossible to save item $item to file $file" }
    }.getOrDefault(false)

    /**
     * Returns null for a missing or unreadable file and for any decoding failure.
     */
    fun <T> readOrNull(itemClass: Class<T>, file: File): T? {
        if (!file.exists() || !file.canRead()) {
            return null
        }
        return runCatching {
            fromBytes(file.readBytes(), itemClass)
        }.onFailure {
            Log.e(it) { "Impossible to read from file: $file" }
        }.getOrDefault(null)
    }

    /**
     * Parcelable is tested before Serializable, so a type implementing both, such as
     * LayoutConfigs, is stored as a parcel; fromBytes tests in the same order.
     */
    fun <T> T.toBytes(): ByteArray = when (this) {
        is Parcelable -> {
            val parcel = Parcel.obtain()
            parcel.writeParcelable(this, 0)
            parcel.marshall().also {
                parcel.recycle()
            }
        }

        is Serializable -> ByteArrayOutputStream(512).use { outputStream ->
            ObjectOutputStream(outputStream).use {
                it.writeObject(this)
            }
            outputStream.toByteArray()
        }

        else -> error("Item must be Parcelable or Serializable")
    }

    fun <T> fromBytes(bytes: ByteArray, itemClass: Class<T>): T? = when {
        Parcelable::class.java.isAssignableFrom(itemClass) -> {
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end, so it is reset to read from the
            // start.
            parcel.setDataPosition(0)
            // The item class's loader is used to find its parcel creator.
            val item = parcel.readParcelable<Parcelable>(itemClass.classLoader)
            parcel.recycle()
            item as? T
        }

        Serializable::class.java.isAssignableFrom(itemClass) -> {
            ByteArrayInputStream(bytes).use { stream ->
                ObjectInputStream(stream)
                    .use { it.readObject() as? T }
            }
        }

        else -> error("Item must be Parcelable or Serializable")
    }
}
