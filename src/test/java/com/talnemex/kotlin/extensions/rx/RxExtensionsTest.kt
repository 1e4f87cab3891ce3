package com.talnemex.kotlin.extensions.rx

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable

/**
 * The presenters collect rx sources as flows: a finite source's flow ends after its values, and a failing one's
 * error reaches the collector (where the offline handling catches it).
 */
@RunWith(RobolectricTestRunner::class)
class RxExtensionsTest {

    @Test
    fun aFlowOfAnObservableEndsWithItAndThrowsItsError() = runBlocking {
        withTimeout(10_000) {
            assertEquals(listOf(1, 2), Observable.just(1, 2).toFlow().toList())
            val error = runCatching { Observable.error<Int>(IllegalStateException("offline")).toFlow().collect() }
            assertEquals("offline", error.exceptionOrNull()?.message)
        }
    }
}
