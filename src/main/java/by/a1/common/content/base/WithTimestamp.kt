/*
 * Pairs a value with a timestamp in epoch milliseconds, taken at construction unless given.
 */
package by.a1.common.content.base

data class WithTimestamp<T>(
    val timestamp: Long = System.currentTimeMillis(),
    val data: T,
)
