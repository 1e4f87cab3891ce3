/*
 * Derives the player screen's controls mode from playback status, content changes and modes
 * requested through changeControlsMode. Three inputs are combined: whether the player is playing,
 * the last requested mode (starting as HIDDEN), and a flag that is true for a short time after new
 * content first plays. Each combination is mapped to a mode, and switchMap drops any pending timed
 * emission as soon as an input changes. Because the subject is a PublishSubject, requests made
 * before interact is subscribed are lost.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import by.a1.common.player.models.PlaybackStatus
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.rxplayer.RxPlayer
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Func3
import rx.subjects.PublishSubject

class ObservePlayerScreenControlsModeInteractor(private val hideControlsTimeoutSec: Long = 5) :
    ObservableInteractor<PlayerScreen.ControlsMode, RxPlayer> {

    private val setControlsModeSubject = PublishSubject.create<PlayerScreen.ControlsMode>()

    override fun interact(params: RxPlayer): Observable<PlayerScreen.ControlsMode> {
        val isPlaying = params.observeStatus()
            .map { it == PlaybackStatus.PLAYING }
            .distinctUntilChanged()
        return Observable.combineLatest(
            isPlaying,
            setControlsModeSubject
                .startWith(PlayerScreen.ControlsMode.HIDDEN),
            params.observeContentId()
                .switchMap {
                    // For each content id, this waits for the first PLAYING status, then emits
                    // true and, 5 s later, false. combineLatest emits nothing until this happens.
                    isPlaying
                        .filter { it }
                        .first()
                        .switchMap {
                            Observable.just(false)
                                .delay(showContentLabelWhenPlayerJustStartedSec, TimeUnit.SECONDS)
                                .startWith(true)
                        }
                },

            Func3 { playing: Boolean, setMode: PlayerScreen.ControlsMode, forceShowContent: Boolean ->
                CombineResult(playing, setMode, forceShowContent)
            }
        ).switchMap { (playing, mode, forceShowContent) ->
            when {
                // With the default timeout this emits PLAYBACK at once and HIDDEN 5 s later,
                // unless any input changes first.
                playing && mode == PlayerScreen.ControlsMode.PLAYBACK ->
                    Observable.just(PlayerScreen.ControlsMode.HIDDEN)
                        .delay(hideControlsTimeoutSec, TimeUnit.SECONDS)
                        .startWith(mode)
                // During the first 5 s of new content, HIDDEN is shown as CONTENT_LABEL_ONLY
                // instead.
                forceShowContent && mode == PlayerScreen.ControlsMode.HIDDEN ->
                    Observable.just(PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY)
                else -> Observable.just(mode)
            }
        }.distinctUntilChanged()
    }

    fun changeControlsMode(to: PlayerScreen.ControlsMode) {
        setControlsModeSubject.onNext(to)
    }

    companion object {
        private const val showContentLabelWhenPlayerJustStartedSec = 5L
    }

    private data class CombineResult(
        val playing: Boolean,
        val setMode: PlayerScreen.ControlsMode,
        val forceShowContent: Boolean
    )
}
