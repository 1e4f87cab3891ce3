/*
 * Tracks whether the service is reachable: a local broadcast with the unavailable action sets a
 * shared boolean subject to false, and it returns to true when ConnectionManager.waitUntilOnline
 * completes. Observers receive only changes of that value.
 */
package com.talnemex.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.TvLocalBroadcastManager
import rx.Observable
import rx.subjects.BehaviorSubject

object ServiceAvailabilityReceiver : BroadcastReceiver() {
    /**
     * Starts as true, so each new subscriber gets the current state at once.
     */
    private val serviceAvailableSubject = BehaviorSubject.create<Boolean>(true)

    init {
        val intentFilter = IntentFilter("SERVICE_UNAVAILABLE_ACTION")
        // Runs on first access of the object, so broadcasts sent before that are not seen.
        TvLocalBroadcastManager.getInstance().registerReceiver(this, intentFilter)
    }

    fun observeServiceAvailable(): Observable<Boolean> = serviceAvailableSubject.distinctUntilChanged()

    override fun onReceive(context: Context?, intent: Intent?) {
        // The true check means repeated broadcasts while already unavailable start no extra wait.
        if (intent?.action == "SERVICE_UNAVAILABLE_ACTION" && serviceAvailableSubject.value == true) {
            serviceAvailableSubject.onNext(false)
            // Service is considered available again once the connection comes back
            ConnectionManager.waitUntilOnline().subscribeBy(onComplete = { serviceAvailableSubject.onNext(true) })
        }
    }
}
