/*
 * Turns each on_user_changed_action intent received through AppContextHolder into a timestamp for
 * subscribers.
 */
package com.talnemex.common.api.auth

import android.content.Intent
import com.talnemex.common.context.AppContextHolder
import com.talnemex.utils.Log
import rx.Observable
import rx.subjects.PublishSubject

object AuthStatus {
    private val subject = PublishSubject.create<Long>()

    /**
     * Runs on first access of AuthStatus, and PublishSubject drops events emitted before a
     * subscriber attaches.
     */
    init {
        // Emits the time of each user change broadcast
        AppContextHolder { _: Intent ->
            Log.log(AuthStatus, "on auth changed")
            subject.onNext(System.currentTimeMillis())
        }.registerAction("on_user_changed_action")
    }

    fun observeUserChanges(): Observable<Long> = subject
}
