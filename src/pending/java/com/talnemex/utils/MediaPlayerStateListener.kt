/*
 * Turns media player lifecycle callbacks into a stream of coarse player states. Each relevant
 * callback pushes a value into a BehaviorSubject, so a subscriber first receives the current state
 * and then every change. Subclasses must call super in the annotated overrides, or the stream
 * stops following the player.
 */
package com.talnemex.utils

import android.support.annotation.CallSuper

import com.talnemex.tv.player.IMediaPlayer
import com.talnemex.tv.states.IMediaPlayerEventsListener

import rx.subjects.BehaviorSubject

open class MediaPlayerStateListener : IMediaPlayerEventsListener {
    /**
     * Seeded with IDLE so a state exists before any callback arrives.
     */
    private val _playerState = BehaviorSubject.create(PlayerState.IDLE)
    val playerState: BehaviorSubject<PlayerState>
        get() = _playerState

    enum class PlayerState {
        IDLE, INITIALIZATION, PLAYING, PAUSED, BUFFERING
    }

    @CallSuper
    override fun onAttachMediaPlayer(player: IMediaPlayer?) {
        _playerState.onNext(PlayerState.IDLE)
    }

    @CallSuper
    override fun onReset() {
        _playerState.onNext(PlayerState.IDLE)
    }

    override fun onSetDataSource(path: String?, seekTo: Int) {}

    @CallSuper
    override fun onPrepareAsync() {
        _playerState.onNext(PlayerState.INITIALIZATION)
    }

    @CallSuper
    override fun onPrepareSync() {
        _playerState.onNext(PlayerState.INITIALIZATION)
    }

    @CallSuper
    override fun onStart() {
        _playerState.onNext(PlayerState.PLAYING)
    }

    @CallSuper
    override fun onStop() {
        _playerState.onNext(PlayerState.IDLE)
    }

    @CallSuper
    override fun onPause() {
        _playerState.onNext(PlayerState.PAUSED)
    }

    @CallSuper
    override fun onRelease() {
        _playerState.onNext(PlayerState.IDLE)
    }

    override fun onBufferingUpdate(percent: Int) {}

    @CallSuper
    override fun onCompletion() {
        _playerState.onNext(PlayerState.IDLE)
    }

    @CallSuper
    override fun onError(what: Int, extra: Int) {
        _playerState.onNext(PlayerState.IDLE)
    }

    @CallSuper
    override fun onInfo(what: Int, extra: Int) {
        // Only what == -1105 is handled; every other info code leaves the state unchanged.
        when (what) {
            // non-negative extra switches to buffering, negative back to playing
            -1105 -> {
                if (extra >= 0) {
                    _playerState.onNext(PlayerState.BUFFERING)
                } else {
                    _playerState.onNext(PlayerState.PLAYING)
                }
            }
        }
    }

    @CallSuper
    override fun onPrepared() {
        _playerState.onNext(PlayerState.BUFFERING)
    }

    override fun onSeekComplete() {}

    override fun onVideoSizeChanged(width: Int, height: Int) {}
}
