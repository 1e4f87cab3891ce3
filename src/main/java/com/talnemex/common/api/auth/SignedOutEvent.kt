/*
 * Signals sign-out to current subscribers; anyone subscribing later misses earlier events.
 */
package com.talnemex.common.api.auth

import rx.Observable
import rx.subjects.PublishSubject

object SignedOutEvent {
    private val subject = PublishSubject.create<Any>()

    fun observe(): Observable<Any> = subject

    fun sendEvent() {
        subject.onNext(Any())
    }
}
