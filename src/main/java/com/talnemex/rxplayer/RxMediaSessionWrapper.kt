/*
 * Adapts MediaSessionWrapper to an RxPlayer, passing the control callbacks through unchanged and
 * keeping the media session in step with the player's status and progress streams.
 */
package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.MediaSessionWrapper
import com.talnemex.kotlin.extensions.rx.subscribeBy
import rx.Observable

class RxMediaSessionWrapper(
        player: RxPlayer,
        skipToNext: () -> Unit,
        skipToPrevious: () -> Unit,
        playIfAllowed: () -> Unit,
        pauseIfAllowed: () -> Unit,
        close: () -> Unit,
        shouldBePausedOnAudioFocusLoss: () -> Boolean
) : MediaSessionWrapper(
        player,
        skipToNext,
        skipToPrevious,
        playIfAllowed,
        pauseIfAllowed,
        close,
        shouldBePausedOnAudioFocusLoss
) {

    init {
        // Once both streams have emitted, each new status or progress value is paired with the
        // latest of the other and passed to updateSessionForState.
        Observable.combineLatest(
                player.observeStatus(),
                player.observeProgress()
        ) { status, progress ->
            status to progress
        }.subscribeBy(
                onNext = {
                    val status = it.first
                    val progress = it.second

                    updateSessionForState(status, progress)
                }
        )
    }
}
