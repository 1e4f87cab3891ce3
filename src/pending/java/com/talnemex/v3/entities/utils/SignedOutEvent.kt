/*
 * Payload-free hot event bus: only subscribers present when sendEvent runs receive the event.
 */
package com.talnemex.v3.entities.utils

import rx.Observable
import rx.subjects.PublishSubject

object SignedOutEvent {
    private val subject = PublishSubject.create<Any>()

    fun sendEvent() {
        subject.onNext(Any())
    }

    fun observe(): Observable<Any> = subject
}
