/*
 * Emits 0, 1, 2 and so on, one value per interval (every second by default), with the first value
 * after one interval. Values are observed on the io scheduler, and the stream never completes by
 * itself.
 */
package com.talnemex.v3.interactors.utils

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class TimerInteractor(
    val interval: Long = 1,
    val unit: TimeUnit = TimeUnit.SECONDS
) : ObservableInteractor<Long, NoParams> {

    override fun interact(params: NoParams): Observable<Long> {
        return Observable.interval(interval, unit)
            .observeOn(Schedulers.io())
    }
}
