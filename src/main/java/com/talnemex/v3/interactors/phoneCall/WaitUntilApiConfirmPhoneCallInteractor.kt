/*
 * Polls the API every interval, five seconds by default, to check whether the phone's call was
 * confirmed, and completes on the first response that ConfirmedCallFilter accepts.
 */
package com.talnemex.v3.interactors.phoneCall

import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable

class WaitUntilApiConfirmPhoneCallInteractor(
        val phone: String,
        val interval: Long = 5,
        val unit: TimeUnit = TimeUnit.SECONDS
) : CompletableInteractor<NoParams> {
    override fun interact(params: NoParams): Completable =
            Observable.interval(interval, unit)
                    .switchMap { ApiAuth().checkUserConfirmed(phone) }
                    .filter(ConfirmedCallFilter)
                    .first()
                    .toSingle()
                    .toCompletable()
}
