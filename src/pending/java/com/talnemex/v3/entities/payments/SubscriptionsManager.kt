/*
 * Tracks in-flight unsubscribe requests and publishes timestamped change signals. The Completable
 * from unsubscribe adds the item id to a shared set and emits a start tick when subscribed, then
 * removes it and emits a completion tick on success or error. observePendingUnsubscriptions maps
 * every tick to a snapshot of that set. observeSubscriptionsChanged merges user changes,
 * unsubscribe completions and finished payments into one tick stream.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.keepAliveWhenUnsubscribed
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import by.a1.common.api.auth.AuthStatus
import by.a1.common.content.base.WithTimestamp
import java.util.Collections
import java.util.HashSet
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

object SubscriptionsManager {
    /**
     * Synchronized because it is written from request callbacks and copied by pending-set readers.
     */
    private val unsubscribingIds: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    private val onUnsubscribeStarted = PublishSubject.create<Long>()
    private val onUnsubscribeCompleted = PublishSubject.create<Long>()

    init {
        // pending unsubscriptions belong to the previous user
        AuthStatus.observeUserChanges()
                .subscribeBy {
                    unsubscribingIds.clear()
                }
    }

    fun unsubscribe(itemId: String, confirmationId: String): Completable {
        return ApiSubscriptions().unsubscribe(itemId, confirmationId)
                .toCompletable()
                .doOnSubscribe {
                    // The id is only registered once the returned Completable is subscribed, not
                    // when unsubscribe is called.
                    onStartUnsubscribe(itemId)
                }
                .doOnError {
                    // Errors also clear the id, so a failed request does not stay pending.
                    onCompleteUnsubscribe(itemId)
                }
                .doOnCompleted {
                    onCompleteUnsubscribe(itemId)
                }
                .keepAliveWhenUnsubscribed()
    }

    fun observePendingUnsubscriptions(): Observable<WithTimestamp<Set<String>>> {
        return onUnsubscribeStarted
                .mergeWith(onUnsubscribeCompleted)
                .startWith(System.currentTimeMillis())
                .map { WithTimestamp<Set<String>>(it, HashSet(unsubscribingIds)) }
    }

    fun observeSubscriptionsChanged(): Observable<Long> {
        return AuthStatus.observeUserChanges()
                .mergeWith(onUnsubscribeCompleted)
                .mergeWith(PaymentPendingsManager.observePaymentCompleted().map { System.currentTimeMillis() })
                .startWith(System.currentTimeMillis())
                .distinctUntilChanged()
    }

    private fun onStartUnsubscribe(id: String) {
        unsubscribingIds.add(id)
        onUnsubscribeStarted.onNext(System.currentTimeMillis())
    }

    private fun onCompleteUnsubscribe(id: String) {
        // Emits only if the id was still pending, so a repeated completion or one arriving after a
        // user change stays silent.
        if (unsubscribingIds.remove(id)) {
            Log.d(this, "on unsubscribe completed")
            onUnsubscribeCompleted.onNext(System.currentTimeMillis())
        }
    }
}
