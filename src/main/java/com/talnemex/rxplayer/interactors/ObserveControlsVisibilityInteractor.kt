/*
 * Turns player status and show/hide requests into a stream that says whether playback controls
 * should be visible. Any status other than PLAYING forces true. While playing, the latest request
 * decides, and a shown state falls back to hidden after hideControlsTimeoutSec seconds. Every
 * stream returned by interact shares the two subjects, and a request made while nothing is
 * subscribed is lost.
 */
package com.talnemex.rxplayer.interactors

import by.a1.common.player.models.PlaybackStatus
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.rxplayer.RxPlayer
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.subjects.PublishSubject

class ObserveControlsVisibilityInteractor(
    private val hideControlsTimeoutSec: Long = 5,
    private val showControlsWhenPlaybackStarted: Boolean = false
) : ObservableInteractor<Boolean, RxPlayer> {

    private val showControlsSubject = PublishSubject.create<Unit>()
    private val hideControlsSubject = PublishSubject.create<Unit>()

    fun showControls() {
        showControlsSubject.onNext(Unit)
    }

    fun hideControls() {
        hideControlsSubject.onNext(Unit)
    }

    override fun interact(params: RxPlayer): Observable<Boolean> {
        // We need controls to be displayed in case of any non-playing status
        // In case of playing, we need to take showControls and hideControls actions into account
        val displaying = params.observeStatus()
            .map { it == PlaybackStatus.PLAYING }
            .distinctUntilChanged()
            .let { isPlaying ->
                Observable.combineLatest(
                    showControlsSubject.map { true }
                        .mergeWith(hideControlsSubject.map { false })
                        .startWith(showControlsWhenPlaybackStarted),
                    isPlaying
                ) { displaying, playing ->
                    displaying to playing
                }.switchMap { (displaying, playing) ->
                    when {
                        // With the default 5 s timeout, playing plus a show request emits true,
                        // then false at 5 s. A new show request at 3 s makes switchMap drop the
                        // pending false and start a fresh 5 s wait, and the outer
                        // distinctUntilChanged suppresses the repeated true.
                        playing -> if (displaying) {
                            Observable
                                .just(false)
                                .delay(hideControlsTimeoutSec, TimeUnit.SECONDS)
                                .startWith(true)
                        } else Observable.just(false)
                        else -> Observable.just(true)
                    }
                }
            }
            .distinctUntilChanged()
        return displaying
    }
}
