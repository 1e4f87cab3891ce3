package by.a1.common.cache

/**
 * Holds an entry's time and serialized size, not its bytes.
 */
data class CacheItemMetadata(
    val timeMs: Long,
    val itemSize: Int,
)
