/*
 * Payload-free hot event bus: subscribers get only the events sent after they subscribe.
 */
package com.talnemex.v3.entities.utils

import rx.Observable
import rx.subjects.PublishSubject

object WatchCompletedEvent {
    private val subject = PublishSubject.create<Any>()

    fun sendEvent() {
        subject.onNext(Any())
    }

    fun observe(): Observable<Any> = subject
}
