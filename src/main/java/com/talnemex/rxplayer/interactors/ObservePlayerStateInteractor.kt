/*
 * Combines nine player streams and the scale controller's scale into one PlayerState.
 * combineLatest emits nothing until every source has emitted at least once. After that it rebuilds
 * the state whenever any source changes. distinctUntilChanged then drops a result that equals the
 * previous one by equals. Only the PLAYING and PAUSED statuses use the detail values. For every
 * other status those values are read but left out of the state.
 */
package com.talnemex.rxplayer.interactors

import com.talnemex.eventbasedplayer.state.PlaybackState
import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.rxplayer.PlayerScaleController
import com.talnemex.rxplayer.RxPlayer
import rx.Observable

class ObservePlayerStateInteractor(private val scaleController: PlayerScaleController) : ObservableInteractor<PlayerState, RxPlayer> {

    override fun interact(params: RxPlayer): Observable<PlayerState> {
        val observableState = Observable.combineLatest(
                params.observeStatus(),
                params.observeProgress(),
                params.observeVideoSize(),
                params.observeTracksInfo(),
                params.observeIsBuffering(),
                params.observeTimedText(),
                params.observeIsDvbMode(),
                scaleController.observeScale(params),
                params.observeSurfaceSize()
        ) { status, progress, videoSize, tracksInfo, isBuffering, timedText, isDvb, scale, surfaceSize ->
            when (status) {
                // A null status is handled like IDLE. ERROR also maps to Idle and differs only
                // through the true argument.
                null, PlaybackStatus.IDLE -> PlayerState.Idle()
                PlaybackStatus.ERROR -> PlayerState.Idle(true)
                PlaybackStatus.LOADING -> PlayerState.Loading
                // PAUSED shares this branch with PLAYING and is told apart only by the paused
                // flag. qos is always null here. scaleType and canSwitchScaleTo both come from the
                // same latest scale value.
                PlaybackStatus.PLAYING, PlaybackStatus.PAUSED -> {
                    PlayerState.Active(PlaybackState(
                            videoSize = videoSize,
                            surfaceSize = surfaceSize,
                            tracksInfo = tracksInfo,
                            isDvbPlayback = isDvb,
                            progress = progress,
                            paused = status == PlaybackStatus.PAUSED,
                            buffering = isBuffering,
                            timedText = timedText,
                            qos = null,
                            scaleType = scale.currentScale,
                            canSwitchScaleTo = scale.canSwitchTo
                    ))
                }
            }
        }.distinctUntilChanged()

        return observableState
    }
}
