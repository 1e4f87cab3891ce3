/*
 * Times how long player content takes to load, using a trace opened by start. The trace is closed
 * by whichever comes first: the first rendered frame (OK, with the reported time), an error
 * (ERROR, tagged with its message) or release (CANCELLED). After that, span is null, so every
 * later event is ignored.
 */
package by.a1.common.performance

import androidx.media3.common.Tracks
import by.a1.mediaplayer.analytics.PlayerEventListener

/**
 * Tracks video/audio content load as a trace.
 * Started via [start]; finished on first frame (OK), on error (ERROR)
 * or on [release] — whichever comes first.
 */
class PlayerLoadMonitor(
    private val perfTracer: PerfTracer,
    private val contentTitle: String?,
    private val hadVideoOnScreen: Boolean = false,
) : PlayerEventListener {

    /**
     * Null before start and after any finish, so each monitor produces at most one trace.
     */
    private var span: PerfSpan? = null

    fun start() {
        // Repeated start calls do not open a second trace.
        if (span != null) return
        span = perfTracer.startTrace(
            op = "video.play",
            description = "player.load",
            tags = buildMap {
                // A null or blank title is left out instead of being sent as an empty tag.
                contentTitle?.takeIf { it.isNotBlank() }?.let { put("content_title", it) }
                put("had_video_on_screen", hadVideoOnScreen.toString())
            },
        )
    }

    override fun onPlaybackStarted() {
        // No-op — load timing measured from start() to first frame
    }

    override fun onPlaybackStopped() {
    }

    override fun onFirstFrameRendered(ttffMs: Long) {
        // Frames rendered after the trace closed, or before start, are ignored.
        val toFinish = span ?: return
        toFinish.setMeasurement("time_to_video_ready_ms", ttffMs, PerfUnit.MILLISECOND)
        finish(PerfStatus.OK)
    }

    override fun onTrackChanged(tracks: Tracks) {
    }

    override fun onError(error: String) {
        // With no open trace, both the tag and the finish do nothing.
        span?.setTag("player_error", error)
        finish(PerfStatus.ERROR)
    }

    fun release() {
        finish(PerfStatus.CANCELLED)
    }

    /**
     * Clearing span before finishing makes every later event a no-op.
     */
    private fun finish(status: PerfStatus) {
        val toFinish = span ?: return
        span = null
        toFinish.finish(status)
    }
}
