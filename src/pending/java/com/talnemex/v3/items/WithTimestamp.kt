/*
 * Wraps any value with a millisecond timestamp, which defaults to the system time at construction.
 * The covariant T lets subtype wrappers stand in for supertype ones.
 */
package com.talnemex.v3.items

data class WithTimestamp<out T>(
    val timestamp: Long = System.currentTimeMillis(),
    val data: T
)
