/*
 * Turns seek and rewind-button calls into events on a shared flow, then builds a
 * RewindEventsBinder inside a coroutine scope from that flow, the player callbacks and the two
 * position helpers. blockAndBindToPlayerMethods suspends until every coroutine launched in that
 * scope finishes. The helpers receive this controller so they can write target and max positions
 * into the current binder. The flow has no replay, so events emitted while nothing collects are
 * dropped.
 */
package com.talnemex.coroutineplayer.rewind

import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class RewindController(
    stepMode: StepRewindHelper.StepMode
) {
    private val smoothHelper: SmoothRewindHelper = SmoothRewindHelper(this)
    private val stepHelper: StepRewindHelper = StepRewindHelper(stepMode, this)
    var rewindEventsBinder: RewindEventsBinder? = null

    private var touchwheelMode = false
    /**
     * tryEmit never fails here: when a collector lags, the oldest buffered events are discarded so
     * the newest survive.
     */
    private val buttonEvents: MutableSharedFlow<RewindEventsBinder.Event> =
        MutableSharedFlow(extraBufferCapacity = 2, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private var lastSentEvent: RewindEventsBinder.Event? = null
    private var lastPressedDirectionEvent: RewindEventsBinder.Event.Button? = null

    suspend fun blockAndBindToPlayerMethods(
        pause: () -> Unit,
        play: () -> Unit,
        seekTo: (Int) -> Unit,
        onStatusChanged: Flow<PlaybackStatus>,
        onProgressChanged: Flow<PlayerProgress>
    ) {
        coroutineScope{
            rewindEventsBinder = RewindEventsBinder(
                pause = pause,
                play = play,
                seekTo = seekTo,
                onStatusChanged = onStatusChanged,
                onProgressChanged = onProgressChanged,
                onButtonEvent = buttonEvents,
                smoothHelper = smoothHelper,
                stepHelper = stepHelper,
                scope = this
            )
            rewindEventsBinder
        }
    }

    fun onSeekPressedOnPositionMs(position: Int){
        send(RewindEventsBinder.Event.Seek(position))
    }

    /**
     * Sends a seek followed at once by its release, acting as one press-and-release.
     */
    fun seekTo(position: Int){
        send(RewindEventsBinder.Event.Seek(position))
        send(RewindEventsBinder.Event.SeekReleased)
    }

    fun onSeekReleased(){
        send(RewindEventsBinder.Event.SeekReleased)
    }

    fun onRewindPressed(direction: RewindDirection){
        val event = RewindEventsBinder.Event.Button(touchwheelMode, direction, RewindEventsBinder.ButtonAction.PRESSED)
        // Filters repeats while a button is held: two PRESSED FORWARD calls send one event, but
        // PRESSED, release, PRESSED sends all three because the release changed lastSentEvent.
        if (event != lastSentEvent){
            lastPressedDirectionEvent = event
            send(event)
        }
    }

    fun onRewindReleased(){
        // Release reuses the last pressed direction; before any press, nothing is sent.
        lastPressedDirectionEvent?.let {
            send(it.copy(action = RewindEventsBinder.ButtonAction.RELEASED))
        }
    }

    /**
     * Every outgoing event updates lastSentEvent, which the press filter compares against.
     */
    private fun send(event: RewindEventsBinder.Event){
        lastSentEvent = event
        buttonEvents.tryEmit(event)
    }
}
