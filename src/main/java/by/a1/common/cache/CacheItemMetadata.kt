/*
 * Pairs a cache row's time_ms write time with its item_size column.
 */
package by.a1.common.cache

import androidx.room.ColumnInfo

data class CacheItemMetadata(
    @ColumnInfo(name = "time_ms") val timeMs: Long,
    @ColumnInfo(name = "item_size") val itemSize: Int,
)
