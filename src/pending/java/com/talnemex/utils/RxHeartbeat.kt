/*
 * Runs a repeating callback on a timer, numbering each beat, with start, restart-without-reset and
 * stop controls. The timer is an Rx interval whose ticks are delivered on the IO scheduler; the
 * beat counter and the current subscription are shared by all three entry points.
 */
package com.talnemex.utils

import com.talnemex.kotlin.extensions.rx.subscribeBy

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class RxHeartbeat(
        private val initialDelay: Long = 0L,
        interval: Long,
        minAllowedInterval: Long,
        private val units: TimeUnit,
        private val onBeat: (count: Int) -> Any,
        private val onStart: () -> Any = { },
        private val onStop: () -> Any = { }
) {
    // The interval is clamped from below, so interval 5 with minimum 10 gives 10.
    private val invokeInterval = Math.max(interval, minAllowedInterval)
    private var count: Int = 0
    private var subscription: Subscription? = null

    fun startOrInvoke() {
        // A null subscription is not equal to false, so it goes to start; only a live subscription
        // restarts the timer in place.
        if (subscription?.isUnsubscribed == false) invokeForced()
        else {
            start()
        }
    }

    fun start() {
        subscription?.let {
            it.unsubscribe()
            onStop()
        }
        // Because count is passed before it is incremented, the first beat after each start
        // receives 0.
        count = 0
        subscription = Observable.interval(
                initialDelay,
                invokeInterval,
                units
        )
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .subscribeBy(
                        onError = { onStop() },
                        onNext = {
                            onBeat(count++)
                        }
                )

        onStart()
    }

    // Restarts the timer without resetting count or calling onStop and onStart, so beat numbers
    // continue from where they were.
    private fun invokeForced() {
        subscription?.let {
            it.unsubscribe()
        }
        subscription = Observable.interval(
                        initialDelay,
                        invokeInterval,
                        units
                )
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .subscribeBy(
                        onError = { onStop() },
                        onNext = {
                            onBeat(count++)
                        }
                )
    }

    fun stop() {
        subscription?.let {
            it.unsubscribe()
            onStop()
        }
        subscription = null
    }
}
