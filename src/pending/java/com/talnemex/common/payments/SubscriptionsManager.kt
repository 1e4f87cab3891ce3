/*
 * Keeps the ids of items whose unsubscribe request is still in flight, and pushes timestamps when
 * that set changes so observers can refresh. unsubscribe adds the id when the request is
 * subscribed and removes it when the request ends either way. A user change empties the set.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.kotlin.extensions.rx.applySchedulers
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import java.util.Collections
import java.util.HashSet
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

object SubscriptionsManager {
    /**
     * Synchronized because it is written from the request callbacks and the user-change
     * subscription, and read when building snapshots.
     */
    private val pendingUnsubscribes: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    private val subscriptionsSubject: PublishSubject<Long> = PublishSubject.create()
    private val unsubscribeSubject: PublishSubject<Long> = PublishSubject.create()

    init {
        // Pending unsubscriptions belong to the current user only
        AuthStatus.observeUserChanges().subscribeBy { pendingUnsubscribes.clear() }
    }

    private fun removePending(itemId: String) {
        // The event fires only if the id was still present, so an id already cleared by a user
        // change emits nothing.
        if (pendingUnsubscribes.remove(itemId)) {
            Log.log(SubscriptionsManager, "on unsubscribe completed")
            unsubscribeSubject.onNext(System.currentTimeMillis())
        }
    }

    private fun addPending(itemId: String) {
        // Emits even when the id was already pending.
        pendingUnsubscribes.add(itemId)
        subscriptionsSubject.onNext(System.currentTimeMillis())
    }

    fun observePendingUnsubscriptions(): Observable<WithTimestamp<Set<String>>> {
        val listener = subscriptionsSubject.H(unsubscribeSubject)
        val upgrades = listener
            .Q(System.currentTimeMillis())
        // Each emission carries a copy, so later adds or removes do not change a set a subscriber
        // already holds.
        return upgrades.map { WithTimestamp(it, HashSet<String>(pendingUnsubscribes)) }
    }

    fun observeSubscriptionsChanged(): Observable<Long> {
        val userChanged = AuthStatus.observeUserChanges().H(unsubscribeSubject)
        val upgrades = PaymentPendingsManager.observeAllPendings()
        return userChanged.H(upgrades.map { it.timestamp }).Q(System.currentTimeMillis()).distinctUntilChanged()
    }

    /**
     * The id is marked pending before the request runs and is dropped on error or completion.
     */
    fun unsubscribe(itemId: String, confirmationId: String): Completable = ApiSubscriptions()
        .unsubscribe2(itemId, confirmationId).n()
        .doOnSubscribe { addPending(itemId) }
        .doOnError { removePending(itemId) }
        .doOnCompleted { removePending(itemId) }.applySchedulers()
}
