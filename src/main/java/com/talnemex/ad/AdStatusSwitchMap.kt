package com.talnemex.ad

import com.talnemex.ad.ObserveAdPlayerStateInteractor.AdPlayerStatus
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Func1

/**
 * Passes each ad player status on; a player that stays PREPARING for the preparing timeout (ms,
 * when set) is taken as COMPLETED.
 */
class AdStatusSwitchMap(private val preparingTimeoutMs: Long?) : Func1<AdPlayerStatus, Observable<AdPlayerStatus>> {
    override fun call(status: AdPlayerStatus): Observable<AdPlayerStatus> =
        if (status == AdPlayerStatus.PREPARING && preparingTimeoutMs != null) {
            Observable.just(AdPlayerStatus.COMPLETED).delay(preparingTimeoutMs, TimeUnit.MILLISECONDS).startWith(status)
        } else {
            Observable.just(status)
        }
}
