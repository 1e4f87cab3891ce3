/*
 * Pairs a value with a live period in milliseconds for cached use.
 */
package by.a1.common.cache

data class CachedItem<T>(
    val item: T,
    val livePeriodMs: Long,
)
