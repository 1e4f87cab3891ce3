/*
 * Timestamp and item byte length, as selected by getItemMetadata.
 */
package by.a1.dbcache

data class CacheItemMetadata(
    val timeMs: Long,
    val itemSize: Int,
)
