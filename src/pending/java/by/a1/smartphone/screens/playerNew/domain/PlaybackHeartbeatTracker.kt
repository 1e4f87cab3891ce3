/*
 * Drives heartbeat reporting from player state by turning each MediaPlayerState into play, pause,
 * update or stop calls on the current session's services. start swaps in a new session for a media
 * id and stream, then syncs with the current state right away. stop ends a started session. A
 * session exists only when the stream defines at least one heartbeat service. The session's
 * started and paused flags, shared by sync and end, decide which transition is sent.
 */
package by.a1.smartphone.screens.playerNew.domain

import androidx.media3.common.Player
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import by.a1.mediaplayer.state.MediaPlayerState

import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.heartbeat.HeartbeatServiceBase
import com.talnemex.heartbeat.MultipleHeartbeatService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PlaybackHeartbeatTracker(
    private val playerState: StateFlow<MediaPlayerState>,
    scope: CoroutineScope,
) {

    /**
     * Null when nothing is tracked or the stream has no heartbeat services.
     */
    private var session: Session? = null

    /**
     * Collection lasts until scope is cancelled; sync returns early while session is null.
     */
    init {
        playerState
            .onEach(::sync)
            .launchIn(scope)
    }

    fun start(mediaId: String, content: PlayableContent, stream: StreamItem) {
        // The previous services get stop before the new ones are created.
        stop()
        session = createSession(
            mediaId = mediaId,
            isLive = content.isChannel() || content.type == PlayableContent.Type.RADIO_STATION,
            stream = stream,
        )
        // A StateFlow only emits on change, so this sync lets media that is already playing start
        // reporting at once.
        sync(playerState.value)
    }

    fun stop() {
        session?.let(::end)
        session = null
    }

    private fun end(current: Session) {
        // A session that never sent play sends no stop, and stop reports the last stored playback.
        if (!current.started) return
        val playback = current.lastPlayback
        current.services.forEach { it.stop(playback.durationMs, playback.positionMs, playback.streamTimestampMs) }
    }

    private fun sync(state: MediaPlayerState) {
        val current = session ?: return
        // On a switch to another media item, a started session is stopped and dropped; an
        // unstarted one is kept and waits for its item.
        if (state.currentMediaItem?.mediaId != current.mediaId) {
            if (current.started) stop()
            return
        }
        if (state.playbackState == Player.STATE_ENDED || state.playbackState == Player.STATE_IDLE) {
            // A started session is ended and replaced with a fresh one for the same media, so
            // replaying the item sends play again.
            if (current.started) {
                end(current)
                session = createSession(
                    mediaId = current.mediaId,
                    isLive = current.isLive,
                    stream = current.stream,
                )
            }
            return
        }

        val playback = playback(state, current.isLive)
        current.lastPlayback = playback

        current.services.forEach { it.updatePlayback(playback.durationMs, playback.positionMs, playback.streamTimestampMs) }

        when {
            // Sent on the first playing state and when resuming from a pause.
            state.isPlaying && (!current.started || current.paused) -> {
                current.services.forEach { it.play(playback.durationMs, playback.positionMs, playback.streamTimestampMs) }
                current.started = true
                current.paused = false
            }
            // Requiring STATE_READY keeps buffering from being reported as a pause.
            current.started && !current.paused && !state.isPlaying && state.playbackState == Player.STATE_READY -> {
                current.services.forEach { it.pause(playback.durationMs, playback.positionMs, playback.streamTimestampMs) }
                current.paused = true
            }
        }
    }

    private fun playback(state: MediaPlayerState, isLive: Boolean): Playback {
        // Negative positions are clamped to 0.
        val position = state.currentPosition.coerceAtLeast(0L)
        return if (!isLive) {
            Playback(durationMs = state.duration, positionMs = position, streamTimestampMs = -1L)
        } else {
            // Live delay is how far the position trails the duration. For example, duration 60000
            // and position 45000 give a 15000 ms delay, so the timestamp is now minus 15000; a
            // duration of 0 or less reports now.
            val delayMs = if (state.duration <= 0L) 0L else (state.duration - position).coerceAtLeast(0L)
            Playback(
                durationMs = 0L,
                positionMs = position,
                streamTimestampMs = System.currentTimeMillis() - delayMs,
            )
        }
    }

    private fun createSession(mediaId: String, isLive: Boolean, stream: StreamItem): Session? {
        val services = createServices(stream)
        // With no services there is no session, so start leaves session null.
        if (services.isEmpty()) return null
        return Session(
            mediaId = mediaId,
            isLive = isLive,
            stream = stream,
            services = services,
        )
    }

    private fun createServices(stream: StreamItem): List<HeartbeatServiceBase> {
        val heartbeat = stream.heartbeat
            ?.let { HeartbeatService.create(it.url, it.intervalMs) }
        val multiple = stream.multipleHeartbeats.orEmpty().map {
            MultipleHeartbeatService.create(
                it.name,
                stream.hasDrm,
                it.intervalMs,
                it.onStartUrl,
                it.onHeartbeatUrl,
                it.onPauseUrl,
                it.onResumeUrl,
                it.onRewindUrl,
                it.onStopUrl,
            )
        }
        // The single heartbeat service, when present, comes before the multiple ones.
        return listOfNotNull(heartbeat) + multiple
    }

    private data class Playback(
        val durationMs: Long,
        val positionMs: Long,
        val streamTimestampMs: Long,
    )

    private class Session(
        val mediaId: String,
        val isLive: Boolean,
        val stream: StreamItem,
        val services: List<HeartbeatServiceBase>,
    ) {
        /**
         * started is cleared only by replacing the session; paused matters only after started.
         */
        var started: Boolean = false
        var paused: Boolean = false
        var lastPlayback: Playback = Playback(durationMs = 0L, positionMs = 0L, streamTimestampMs = -1L)
    }
}
