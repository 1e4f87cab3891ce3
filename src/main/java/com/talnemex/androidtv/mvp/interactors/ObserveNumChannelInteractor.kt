/*
 * Turns single-digit presses into a channel number. Each digit is appended to the running number
 * and emitted right away as unfinished, then emitted again as finished after two seconds with no
 * further input. Digits arrive through onNumInput, and the PublishSubject drops any digit sent
 * before interact's stream is subscribed.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ObserveNumChannelInteractor : ObservableInteractor<ObserveNumChannelInteractor.Result, NoParams> {

    private val numInputSubject = PublishSubject.create<Int>()

    data class Result(val position: Int, val inputFinished: Boolean)


    override fun interact(params: NoParams): Observable<Result> {
        // Digits typed so far, shared between inputs until the input is finished
        var resultPosition = 0
        return numInputSubject
                .switchMap {
                    // After three digits the next digit starts a new number: following 1, 2, 3
                    // (giving 123), a press of 4 yields 4.
                    if (resultPosition > 99) {
                        resultPosition = 0
                    }

                    // switchMap cancels the pending delayed result, so only the last digit's
                    // finished value is emitted. Pressing 1 then 2 within two seconds gives (1,
                    // false), (12, false), then (12, true).
                    resultPosition = resultPosition * 10 + it

                    // Input counts as finished when no further digit arrives within the delay
                    Observable.just(Result(resultPosition, true))
                            .delay(2L, TimeUnit.SECONDS)
                            .doOnNext { resultPosition = 0 }
                            .startWith(Result(resultPosition, false))
                }
                .subscribeOn(Schedulers.io())
    }

    fun onNumInput(num: Int) {
        numInputSubject.onNext(num)
    }
}
