/*
 * Stores one Parcelable or Serializable object in a file and reads it back. save turns the object
 * into bytes with toBytes and writes them, creating parent folders and the file when missing;
 * readOrNull reads the whole file and rebuilds the object with fromBytes for the given class. Both
 * catch every Throwable, log a warning and return false or null, so callers learn of failure only
 * through the return value.
 */
package by.a1.common.configs

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import com.talnemex.utils.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

@StabilityInferred(parameters = 0)
object FileCacheUtils {

    /**
     * Reified form that takes the class from the type argument, so readOrNull<Foo>(file) passes
     * Foo::class.java to the overload below.
     */
    inline fun <reified T> readOrNull(file: File): T? =
        readOrNull(T::class.java, file)

    fun <T> readOrNull(
        itemClass: Class<T>,
        file: File,
    ): T? = try {
        when {
            !file.exists() || !file.canRead() -> null
            else -> fromBytes(file.readBytes(), itemClass)
        }
    } catch (t: Throwable) {
        Log.warnFromCaller(t) { "Impossible to read from file: $file" }
        null
    }

    @WorkerThread
    fun <T> save(t: T, file: File): Boolean = try {
        toBytes(t).let { bytes ->
            if (bytes.isEmpty()) {
                file.delete()
                false
            } else {
                file.parentFile?.let { parent ->
                    if (!parent.exists()) parent.mkdirs()
                }
                if (!file.exists()) {
                    file.createNewFile()
                }
                file.writeBytes(bytes)
                true
            }
        }
    } catch (e: Throwable) {
        Log.warnFromCaller(e) { "Impossible to save item $t to file $file" }
        false
    }

    fun <T> fromBytes(bytes: ByteArray, itemClass: Class<T>): T? =
        when {
            // Parcelable is checked before Serializable, so a class that is both is read as a
            // Parcel, which matches the branch order toBytes uses when writing.
            Parcelable::class.java.isAssignableFrom(itemClass) -> {
                val parcel = Parcel.obtain()
                parcel.unmarshall(bytes, 0, bytes.size)
                parcel.setDataPosition(0)
                parcel
                    .readParcelable<Parcelable>(itemClass.classLoader)
                    .also {
                        parcel.recycle()
                    }
            }
            Serializable::class.java.isAssignableFrom(itemClass) -> {
                bytes.inputStream().use { stream ->
                    ObjectInputStream(stream).use { it.readObject() }
                }
            }
            else -> {
                error("Item must be Parcelable or Serializable")
            }
        } as T?

    fun <T> toBytes(t: T): ByteArray =
        when (t) {
            is Parcelable -> Parcel.obtain().let { parcel ->
                parcel.writeParcelable(t, 0)
                parcel.marshall().also {
                    parcel.recycle()
                }
            }
            is Serializable -> {
                ByteArrayOutputStream(512).use { stream ->
                    ObjectOutputStream(stream).use { it.writeObject(t) }
                    stream.toByteArray()
                }
            }
            else -> error("Item must be Parcelable or Serializable")
        }
}
