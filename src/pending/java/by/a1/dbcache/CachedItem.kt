/*
 * Pairs a cached value with the livePeriodMs reported alongside it.
 */
package by.a1.dbcache

data class CachedItem<T>(val item: T, val livePeriodMs: Long)
