/*
 * Seeks the player to a target position that can keep changing while the returned Completable is
 * subscribed, and mutes the player during the seek. interact checks only the first status. When
 * that status is playing or paused, it follows observeSeekPosition and seeks to each new target.
 * Otherwise it never seeks and only waits on the status stream. positionSubject and lastPositionMs
 * are shared by all calls and carry the targets set through setTargetPosition.
 */
package com.talnemex.rxplayer.interactors

import by.a1.common.player.models.PlaybackStatus
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.rxplayer.RxPlayer
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

class SeekToPositionInteractor : CompletableInteractor<SeekToPositionInteractor.Params> {

    data class Params(val positionMs: Int, val player: RxPlayer)

    private var lastPositionMs: Int? = null
    private val positionSubject = PublishSubject.create<Int>()

    fun setTargetPosition(positionMs: Int) {
        lastPositionMs = positionMs
        positionSubject.onNext(positionMs)
    }

    override fun interact(params: Params): Completable {
        // Replaces earlier targets with the requested position; a position set after this call
        // but before the first status arrives is still replayed by observeSeekPosition.
        lastPositionMs = params.positionMs
        // Each interact call gets its own copy. So each returned Completable mutes once, on its
        // first seek, and on unsubscribe restores volume 1 only if it did mute.
        var mute = false
        return params.player.observeStatus()
                .first()
                .flatMap { status ->
                    when (status) {
                        PlaybackStatus.PLAYING, PlaybackStatus.PAUSED -> {
                            observeSeekPosition()
                                    .switchMap { ms ->
                                        val muteCompletable = when {
                                            !mute -> {
                                                mute = true
                                                Completable.fromAction { params.player.setVolume(0f) }
                                            }
                                            else -> Completable.complete()
                                        }
                                        // Each seek stream emits only the starting status and then
                                        // never ends, so switchMap holds it open until the next
                                        // target replaces it. The filter drops these repeated
                                        // statuses, so this branch emits no elements. It ends only
                                        // by error or unsubscription.
                                        muteCompletable.andThen(Completable.fromAction { params.player.seekTo(ms) })
                                                .toObservable<PlaybackStatus>()
                                                .concatWith(Observable.never())
                                                .startWith(status)
                                    }
                                    .distinctUntilChanged()
                                    .filter { status != it }
                                    .debounce(1000, TimeUnit.MILLISECONDS)
                        }
                        else -> {
                            // Debounced statuses map to empty streams, so this branch emits
                            // nothing and completes when the status stream completes.
                            params.player.observeStatus()
                                    .debounce(1000, TimeUnit.MILLISECONDS)
                                    .flatMap { Observable.empty<PlaybackStatus>() }
                        }
                    }
                }
                .toCompletable()
                .doOnUnsubscribe {
                    if (mute) {
                        params.player.setVolume(1f)
                    }
                }
    }


    /**
     * Reads lastPositionMs at call time, so the newest target set so far comes first. Later
     * setTargetPosition calls follow through the subject.
     */
    private fun observeSeekPosition(): Observable<Int> {
        val lastPosition = lastPositionMs
        return if (lastPosition != null) positionSubject.startWith(lastPosition)
        else positionSubject
    }
}
