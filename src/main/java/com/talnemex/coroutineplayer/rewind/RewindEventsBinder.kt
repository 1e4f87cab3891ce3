/*
 * Turns seek-bar and remote-button events into player seeks, pausing playback while a rewind
 * session runs and resuming it afterwards. Three collectors launched on the given scope feed it:
 * button events drive a small state machine keyed on the active session's mode, progress updates
 * keep the current and maximum position and end a session once the player reports a position other
 * than the last seek target, and status updates are cached so a session knows whether to pause. A
 * session exists while rewindInfo is non-null, and seeks are issued only then, so startRewind must
 * run before performSeek. At most one delayed task (long-press loop or click timeout) is held in
 * lastRewindJob, and the pending resume is held in rewindCompletionJob.
 */
package com.talnemex.coroutineplayer.rewind

import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RewindEventsBinder(
    private val pause: () -> Unit,
    private val play: () -> Unit,
    private val seekTo: (Int) -> Unit,
    private val onStatusChanged: Flow<PlaybackStatus>,
    private val onProgressChanged: Flow<PlayerProgress>,
    private val onButtonEvent: Flow<Event>,
    private val smoothHelper: SmoothRewindHelper,
    private val stepHelper: StepRewindHelper,
    private val scope: CoroutineScope
) {
    private var lastStatus: PlaybackStatus? = null
    private var lastProgress: PlayerProgress? = null
    private var playWhenRewindCompleted = false
    /**
     * Non-null exactly while a rewind session is active; its startPosition is the last seek
     * target, not the position where the session began.
     */
    private var rewindInfo: RewindInfo? = null
    private var lastRewindJob: Job? = null
    private var rewindCompletionJob: Job? = null

    var targetPosition: Int = 0
    var maxPosition: Int = 1

    init {
        scope.launch {
            onButtonEvent.collect {
                // Every new event cancels the pending delayed task, so a release arriving within
                // 50 ms of a press stops the long-press loop from starting.
                lastRewindJob?.cancel()
                lastRewindJob = null

                val info = rewindInfo
                Log.d(this@RewindEventsBinder, "rewind button event $it while info is $info")
                when (it) {
                    is Event.Seek -> {
                        startRewind(Mode.SEEK)
                        performSeek(it.targetPositionMs, Mode.SEEK)
                    }
                    is Event.Button -> handleButtonRewind(info = info, event = it)
                    Event.SeekReleased -> completeRewind()
                }
            }
        }
        scope.launch {
            onProgressChanged.collect {
                lastProgress = it
                if (it is PlayerProgress.Vod) {
                    targetPosition = it.positionMs
                    maxPosition = it.durationMs
                } else if (it is PlayerProgress.Timeshift) {
                    targetPosition = it.offset
                    maxPosition = it.maxOffset
                }

                // Null for progress types other than Vod and Timeshift, and -1 is ignored, so
                // neither ends a session.
                val positionMs = (it as? PlayerProgress.Vod)?.positionMs ?: (it as? PlayerProgress.Timeshift)?.offset
                rewindInfo?.let { info ->
                    if (positionMs != null && positionMs != -1 && positionMs != info.startPosition) {
                        Log.d(this@RewindEventsBinder, "completeRewind: $positionMs was changed")
                        completeRewind()
                    }
                }
            }
        }
        scope.launch {
            onStatusChanged.collect {
                lastStatus = it
            }
        }
    }

    /**
     * A session that is absent, or in CLICKS or SEEK mode, goes to the else branch, so a new press
     * during a click session can still begin a long press.
     */
    private fun handleButtonRewind(info: RewindInfo?, event: Event.Button) {
        when (info?.mode) {
            Mode.TOUCHWHEEL ->  {
                if (event.action == ButtonAction.RELEASED) {
                    handleClick(direction = event.direction, mode = Mode.TOUCHWHEEL)
                }
                // A non-touchwheel event ends a touchwheel session, even when it is a press.
                if (!event.touchwheel) {
                    completeRewind()
                }
            }
            Mode.LONG_PRESS ->  {
                if (event.action == ButtonAction.RELEASED) {
                    completeRewind()
                }
            }
            else -> {
                // Touchwheel presses only open the session; the step happens on release.
                if (event.touchwheel) {
                    startRewind(Mode.TOUCHWHEEL)
                    if (event.action == ButtonAction.RELEASED) {
                        handleClick(direction = event.direction, mode = Mode.TOUCHWHEEL)
                    }
                } else {
                    if (event.action == ButtonAction.PRESSED) {
                        startHandlingLongClick(event.direction)
                    } else if (event.action == ButtonAction.RELEASED) {
                        // A quick click steps once, then schedules completion after 50 ms unless
                        // another event cancels it first.
                        startRewind(Mode.CLICKS)
                        handleClick(direction = event.direction, mode = Mode.CLICKS)
                        startRewindJob(rewindLongPressHandlingDelayMs) { completeRewind() }
                    } else {
                        completeRewind()
                    }
                }
            }
        }

    }

    private fun startHandlingLongClick(direction: RewindDirection) {
        // The session begins only after the delay, so a short tap never pauses through this path.
        startRewindJob(rewindLongPressHandlingDelayMs) {
            startRewind(Mode.LONG_PRESS)
            // Captured once, so every iteration passes the same session-start position while only
            // the iteration count grows.
            val info = rewindInfo ?: return@startRewindJob
            var index = 0
            // Repeats every 50 ms until the progress collector reports the maximum or the job is
            // cancelled by the next button event or completeRewind.
            while(targetPosition < maxPosition) {
                val newPosition = smoothHelper.calculateSmoothRewindPositionsQueue(
                    startPositionMs = info.startPosition,
                    durationMs = info.duration,
                    iteration = index++,
                    direction = reverseDirectionIfNeeded(targetDirection = direction, info = info)
                )
                performSeek(newPosition, Mode.LONG_PRESS)
                delay(longClickSeekUpdateIntervalMs)
            }
        }
    }

    private fun startRewindJob(delayMs: Long, task: suspend () -> Unit) {
        val job = scope.launch{
            delay(delayMs)
            task()
        }
        // Clears the field only if it still refers to this job, so an older job finishing does not
        // drop a newer one.
        job.invokeOnCompletion {
            if (lastRewindJob == job) {
                lastRewindJob = null
            }
        }
        lastRewindJob?.cancel()
        lastRewindJob = job
    }

    private fun handleClick(direction: RewindDirection, mode: Mode) {
        val info = rewindInfo ?: return
        val newPosition = stepHelper.calculateNextStepRewindPosition(
            startPositionMs = info.startPosition,
            duration = info.duration,
            direction = reverseDirectionIfNeeded(targetDirection = direction, info = info)
        )
        Log.d(this, "start= ${info.startPosition}, target=${newPosition}")
        performSeek(newPosition, mode)
    }


    /**
     * Cancels any pending resume so playback is not restarted mid-rewind; without a session it
     * neither seeks nor changes state.
     */
    private fun performSeek(position: Int, mode: Mode) {
        cancelComplete()
        rewindInfo = rewindInfo?.let { rewind ->
            seekTo(position)
            // Storing the target lets the next step build on it and lets the progress collector
            // recognise the expected position.
            rewind.copy(startPosition = position, mode = mode)
        }
    }

    private fun cancelComplete() {
        rewindCompletionJob?.cancel()
        rewindCompletionJob = null
    }

    private fun startRewind(mode: Mode) {
        cancelComplete()
        // Later calls in the same session change nothing, so the mode stays whatever the last seek
        // set.
        if (rewindInfo == null) {
            rewindInfo = getRewindInfo(lastProgress, mode = mode)
            // Pauses only when a session could actually be built from Vod or Timeshift progress
            // and the player was playing; the flag remembers to resume.
            if (rewindInfo != null && lastStatus == PlaybackStatus.PLAYING) {
                playWhenRewindCompleted = true
                pause()
            }
        }
    }

    private fun completeRewind() {
        cancelComplete()
        lastRewindJob?.cancel()
        lastRewindJob = null
        // Runs as a coroutine, so the session is cleared only when it executes; a seek or new
        // rewind during the 50 ms wait cancels it and keeps the session and the pause.
        rewindCompletionJob = scope.launch {
            if (!playWhenRewindCompleted) {
                rewindInfo = null
                return@launch
            }
            delay(resumeWhenRewindCompleteDelayMs)
            if (playWhenRewindCompleted) {
                play()
                playWhenRewindCompleted = false
            }
            rewindInfo = null
        }
    }

    private fun reverseDirectionIfNeeded(targetDirection: RewindDirection, info: RewindInfo): RewindDirection {
        if (info.reverseDirection) {
            // Applied only to Timeshift sessions: FORWARD becomes BACKWARD and any other direction
            // becomes FORWARD.
            return if (targetDirection == RewindDirection.FORWARD) {
                RewindDirection.BACKWARD
            } else RewindDirection.FORWARD
        }
        return targetDirection
    }

    /**
     * Other progress types give null, which leaves handleClick and performSeek with nothing to act
     * on.
     */
    private fun getRewindInfo(progress: PlayerProgress?, mode: Mode): RewindInfo? {
        return when (progress) {
            is PlayerProgress.Vod -> RewindInfo(
                startPosition = progress.positionMs,
                duration = progress.durationMs,
                reverseDirection = false,
                mode = mode
            )
            is PlayerProgress.Timeshift -> RewindInfo(
                startPosition = progress.offset,
                duration = progress.maxOffset,
                reverseDirection = true,
                mode = mode
            )
            else -> null
        }
    }

    sealed class Event {
        /**
         * Drag of the seek bar to an absolute position in milliseconds.
         */
        data class Seek(val targetPositionMs: Int) : Event()
        object SeekReleased: Event()
        /**
         * The touchwheel flag selects the touchwheel path instead of the click and long-press
         * handling.
         */
        data class Button(val touchwheel: Boolean, val direction: RewindDirection, val action: ButtonAction): Event()
    }

    enum class ButtonAction {
        PRESSED,
        RELEASED
    }
    private data class RewindInfo(
        val startPosition: Int,
        val duration: Int,
        val reverseDirection: Boolean,
        val mode: Mode
    )

    /**
     * Records which kind of input last drove the session and picks the branch in
     * handleButtonRewind.
     */
    private enum class Mode {
        TOUCHWHEEL,
        CLICKS,
        LONG_PRESS,
        SEEK
    }

    companion object {
        private const val rewindLongPressHandlingDelayMs = 50L
        private const val resumeWhenRewindCompleteDelayMs = 50L
        private const val completeAfterClickDelayMs = 50L
        private const val longClickSeekUpdateIntervalMs = 50L
    }
}
