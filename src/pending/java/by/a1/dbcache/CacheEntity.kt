/*
 * Row of cache_db: a composite key of id and type, a timestamp, and the item bytes.
 */
package by.a1.dbcache

import android.annotation.SuppressLint
import androidx.annotation.NonNull
import androidx.room.Entity

@SuppressLint("KotlinNullnessAnnotation")
@Entity(tableName = "cache_db", primaryKeys = ["id", "type"])
data class CacheEntity(
    val id: String,
    val type: String,
    val timeMs: Long,
    @NonNull val item: ByteArray,
) {
    /**
     * ByteArray equality is by reference, so contentEquals compares the bytes, making separately
     * loaded rows with identical data equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CacheEntity

        if (id != other.id) return false
        if (type != other.type) return false
        if (timeMs != other.timeMs) return false
        if (!item.contentEquals(other.item)) return false

        return true
    }

    /**
     * Uses contentHashCode to stay consistent with the content-based equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + timeMs.hashCode()
        result = 31 * result + item.contentHashCode()
        return result
    }
}
