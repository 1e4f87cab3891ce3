/*
 * Relays the "on_user_changed_action" broadcast as Rx streams. The receiver is registered once,
 * when the object is first used, and pushes the current time into a hot subject.
 */
package com.talnemex.v3.entities.utils

import by.a1.common.context.BroadcastReceiverImpl
import com.talnemex.utils.Log
import by.a1.common.api.UserInfo

import rx.Observable
import rx.subjects.PublishSubject

object AuthStatus {
    private val subject = PublishSubject.create<Long>()

    init {
        BroadcastReceiverImpl {
            Log.d(this, "on auth changed")
            subject.onNext(System.currentTimeMillis())
        }.register("on_user_changed_action")
    }

    fun observeUserChanges(): Observable<Long> = subject
    /**
     * startWith forces one status read at subscription, and distinctUntilChanged drops broadcasts
     * that leave the status unchanged.
     */
    fun observeNeedAuth(): Observable<Boolean> = observeUserChanges().startWith(System.currentTimeMillis()).map { !UserInfo.isAuthorized() }.distinctUntilChanged()
    fun observeAuthorized(): Observable<Boolean> = observeUserChanges().startWith(System.currentTimeMillis()).map { UserInfo.isAuthorized() }.distinctUntilChanged()
}
