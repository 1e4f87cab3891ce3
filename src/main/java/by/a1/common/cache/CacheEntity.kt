/*
 * Room row of the cache table, keyed jointly by id and type, that stores a serialized item and its
 * write time in milliseconds.
 */
package by.a1.common.cache

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "cache", primaryKeys = ["id", "type"])
data class CacheEntity(
    val id: String,
    val type: String,
    @ColumnInfo(name = "time_ms") val timeMs: Long,
    val item: ByteArray,
) {
    /**
     * These are written by hand because a data class would compare the ByteArray by reference;
     * here item is compared and hashed by content.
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

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + timeMs.hashCode()
        result = 31 * result + item.contentHashCode()
        return result
    }
}
