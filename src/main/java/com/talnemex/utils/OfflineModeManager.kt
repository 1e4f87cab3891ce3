/*
 * Derives one offline flag from the connection status and the foreground state, caches it in
 * isOffline and republishes it to observers. The init block subscribes to observeConnection for
 * the object's lifetime. The cached flag and the published stream change only after the combined
 * signal has held still for the stabilization timeout while the app is in the foreground. A loss
 * of connection also calls onOfflineDetected at once, before the debounce.
 */
package com.talnemex.utils

import android.content.Intent

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.connectivity.ForegroundHelper
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.rx.toFlow

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.flow.take

import rx.Observable
import rx.subjects.PublishSubject

/**
 * Tracks whether the app is in online or offline mode.
 */
object OfflineModeManager {
    /**
     * A combined state must stay unchanged this long to be accepted; shorter flips are discarded
     * by debounce.
     */
    private const val CONNECTION_STABILIZATION_TIMEOUT_MS: Long = 3000
    private const val TAG = "MyConnOfflineModeManager"

    @JvmStatic
    var isOffline: Boolean = ConnectionManager.status == ConnectionStatus.DISCONNECTED
        private set

    private val offlineStateSubject = PublishSubject.create<Boolean>()

    init {
        observeConnection()
            .subscribeBy { offline ->
                isOffline = offline
                offlineStateSubject.onNext(offline)
            }
    }

    fun observeOffline(): Observable<Boolean> {
        // The subject does not replay, so the cached flag is prepended to give each subscriber the
        // current state first.
        return offlineStateSubject.startWith(isOffline)
    }

    /**
     * Waits till the app changes offline state to online
     */
    suspend fun waitForOnline() {
        // drop(1) skips the replayed current state, so this suspends until a later emission
        // reports online, even when the app is already online.
        observeOffline().toFlow().drop(1)
            .filter { offline ->
                !offline
            }
            .take(1)
            .single()
    }

    @JvmStatic
    fun onOfflineDetected() {
        // No broadcast is sent while FtuInteractor.isFtuNeeded() returns true.
        if (!FtuInteractor.isFtuNeeded()) {
            Log.d(TAG, "onOfflineDetected() called, connection lost")
            val offlineIntent = Intent("SERVICE_UNAVAILABLE_ACTION")
            TvLocalBroadcastManager.getInstance().sendBroadcast(offlineIntent)
        }
    }

    private fun observeConnection(): Observable<Boolean> {
        // The first distinctUntilChanged drops repeated statuses and the second drops repeated
        // online flags, so onOfflineDetected runs once per change to offline. The combiner ignores
        // the foreground value, so foreground changes only re-emit the current flag.
        return Observable.combineLatest(
            ConnectionManager.observeConnection().startWith(ConnectionManager.status)
                .distinctUntilChanged()
                .map { !it.isDisconnected }
                .doOnNext { online ->
                    if (!online) onOfflineDetected()
                }
                .distinctUntilChanged(),
            flowAsObservable { ForegroundHelper.observeForegroundState() },
            { online, _ ->
                !online
            }
        )
            .debounce(CONNECTION_STABILIZATION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .filter {
                // Values that settle while the app is in the background are dropped, so isOffline
                // keeps its last foreground value.
                ForegroundHelper.isInForeground()
            }
    }
}
