/*
 * Adapts an RxJava subject to PlayerEvent: send pushes each value into the subject, and observe
 * exposes the same stream read-only.
 */
package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.PlayerEvent
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subjects.Subject

class RxPlayerEvent<T> private constructor(private val subject: Subject<T, T>) : PlayerEvent<T> {
    override fun send(data: T) {
        subject.onNext(data)
    }

    fun observe(): Observable<T> = subject.asObservable()

    companion object {
        // Each new subscriber first receives the latest sent value, or the given initial value if
        // nothing has been sent yet.
        fun <T> behaviorSubject(initial: T): RxPlayerEvent<T> {
            return RxPlayerEvent(BehaviorSubject.create(initial))
        }

        // Subscribers receive only values sent after they subscribe.
        fun <T> publishSubject(): RxPlayerEvent<T> {
            return RxPlayerEvent(PublishSubject.create())
        }
    }
}
