/*
 * Publishes whether the connection is dropped through a BehaviorSubject. The subject is seeded
 * from OfflineHelper, so new subscribers get the current state at once.
 */
package com.talnemex.v3.entities.utils

import by.a1.common.context.BroadcastReceiverImpl
import com.talnemex.utils.OfflineHelper
import rx.Observable
import rx.subjects.BehaviorSubject

object OfflineUtil {

    private val subject = BehaviorSubject.create(OfflineHelper.getInstance().isConnectionDropped)

    init {
        // Either broadcast triggers a fresh read from OfflineHelper instead of inferring the state
        // from which broadcast arrived.
        BroadcastReceiverImpl {
            subject.onNext(OfflineHelper.getInstance().isConnectionDropped)
        }.localBroadcast("on_connection_dropped",
                "on_connection_stabilized")
                .activate()
    }

    fun observeOffline(): Observable<Boolean>  = subject
}
