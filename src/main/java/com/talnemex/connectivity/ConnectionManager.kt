/*
 * Exposes the connection status as an eagerly shared StateFlow, seeded with the provider's current
 * status, plus synchronous getters and rx adapters over it. A separate hot event stream lets HTTP
 * code signal that the server may be unreachable.
 */
package com.talnemex.connectivity

import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import rx.Completable
import rx.Observable
import rx.schedulers.Schedulers

object ConnectionManager {
    val connectionStatusFlow: StateFlow<ConnectionStatus> = ConnectionStateProvider.stateFlow().stateIn(
        GlobalScope,
        SharingStarted.Eagerly,
        ConnectionStateProvider.getConnectionStatus()
    )

    @JvmStatic
    val isOffline: Boolean
        get() = connectionStatusFlow.value.isDisconnected

    @JvmStatic
    val status: ConnectionStatus
        get() = connectionStatusFlow.value

    /**
     * HTTP error was detected, server may be unreachable
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun noConnectionDetected() { httpOfflineEvent.tryEmit(Unit) }

    /**
     * HTTP error was detected, server may be unreachable
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun noConnectionFlow(): Flow<Unit> = httpOfflineEvent

    /**
     * Suspends until the status is no longer disconnected and returns that status. It returns at
     * once if already connected, because the StateFlow delivers its current value first.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    suspend fun waitUntilOnlineSuspend(): ConnectionStatus = connectionStatusFlow.first {
        !it.isDisconnected }

    /** The older generation's rx form of [waitUntilOnlineSuspend]: completes once online. */
    @JvmStatic
    fun waitUntilOnline(): Completable =
        Completable.fromCallable { runBlocking { waitUntilOnlineSuspend() } }.subscribeOn(Schedulers.io())

    /** The older generation's rx form of [connectionStatusFlow]. */
    @JvmStatic
    fun observeConnection(): Observable<ConnectionStatus> = flowAsObservable { connectionStatusFlow }

    /**
     * One extra buffer slot with DROP_OLDEST means tryEmit never suspends or fails. A burst keeps
     * only the newest event, and with no replay, events emitted while nobody collects are lost.
     */
    private val httpOfflineEvent = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private const val TAG = "MyConnectionManager"
}
