/*
 * Reloads the bound payment cards whenever they may have changed. Local change signals, merged
 * with AuthStatus user changes, each trigger a new getPaymentMethods call whose result goes
 * through BoundCardsMapper. Deleting a card or completing a new card payment emits such a signal.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiSubscriptions
import by.a1.common.payments.cards.PaymentCardItem as CardItem
import com.talnemex.v3.entities.utils.AuthStatus

import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

object CardsManager {

    private val subject = PublishSubject.create<Long>()

    fun onNewCardPaymentCompleted() {
        onCardsListChanged()
    }

    internal fun onCardsListChanged() {
        subject.onNext(System.currentTimeMillis())
    }

    fun observeCardsChanges(): Observable<Long> = Observable.merge(subject, AuthStatus.observeUserChanges())

    /**
     * startWith loads the cards once on subscription, and switchMap drops a pending load when a
     * newer signal arrives.
     */
    fun observeBoundCards(): Observable<List<CardItem>> =
        observeCardsChanges()
            .startWith(System.currentTimeMillis())
            .switchMap {
                ApiSubscriptions().getPaymentMethods()
                    .map(BoundCardsMapper)
                    .toObservable()
            }

    fun deleteCard(item: CardItem): Completable =
        ApiSubscriptions().deletePaymentMethod(item.id)
            .toCompletable()
            .doOnCompleted { onCardsListChanged() }

}
