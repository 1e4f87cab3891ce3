/*
 * Suspends until the flow completes and returns its final emission, throwing if nothing was
 * emitted.
 */
package by.a1.common.content.series

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last

suspend fun <T> Flow<T>.awaitLatestCacheValue(): T = last()
