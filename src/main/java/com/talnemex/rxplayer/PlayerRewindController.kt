/*
 * Turns touchwheel and rewind-button presses into seeks on an RxPlayer and emits the resulting
 * PlayerProgress. observeRewindProgress switches between two modes on each change of the
 * touchwheel flag. In touchwheel mode every press is a stepped short click that pauses playback
 * for the session. In the other mode a press is a short click if released within clickMaxDelayMs,
 * otherwise an accelerating smooth seek. Both modes share stepSpeedIndex and lastClickTime, and
 * timeshift seeks snap to event start times set through setTimeshiftEventStartTimes.
 */
package com.talnemex.rxplayer

import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.SeekInfo
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class PlayerRewindController {
    private val touchwheelPressedSubject = PublishSubject.create<Boolean>()
    /**
     * Carries a SeekInfo on press and null on release; the touchwheel mode drops the nulls.
     */
    private val rewindPressedDirectionSubject = PublishSubject.create<SeekInfo?>()
    /**
     * Wall-clock time of the previous direction short click; 0 makes the next click count as
     * isolated.
     */
    private var lastClickTime: Long = 0
    /**
     * Compared with System.currentTimeMillis, so now minus a time gives how long ago an event
     * began, on the same scale as a timeshift offset.
     */
    private var timeshiftEventStartTimes: List<Long> = emptyList()

    private data class InternalParams(
        val seekInfo: SeekInfo,
        val startPositionMs: Int,
        val maxPositionMs: Int,
        val minPositionMs: Int,
        val initialProgress: PlayerProgress
    )

    /**
     * Index into stepSpeeds, shared by both modes and reset when the mode or the SeekInfo changes.
     */
    private var stepSpeedIndex = 0

    fun observeRewindProgress(params: RxPlayer): Observable<PlayerProgress> =
        touchwheelPressedSubject
            .startWith(false)
            .distinctUntilChanged()
            .switchMap { touchwheelPressed ->
                stepSpeedIndex = 0
                // With both cleared, the first click in a new mode uses the 3 s step, since any
                // real time exceeds 0 + msToResetStepSpeed.
                lastClickTime = 0

                if (touchwheelPressed) {
                    startHandlingTouchwheelClicks(params)
                } else {
                    // Because of startWith(false) this branch runs at subscription, so the stream
                    // always starts with a null progress.
                    startHandlingNonTouchwheelRewind(params)
                        .startWith(null as PlayerProgress?)
                }
            }

    fun setTimeshiftEventStartTimes(times: List<Long>) {
        timeshiftEventStartTimes = times
    }

    /**
     * Picks an event start as a timeshift offset in list order. For example, with offset 60000 and
     * distances [300000, 120000, 30000], forward returns 30000 and backward (needing more than
     * 80000) returns 120000.
     */
    private fun findEventStartPosition(
        progress: Int,
        isForward: Boolean,
        maxValue: Int
    ): Int {
        val realTime = System.currentTimeMillis()
        val eventStartDistances = timeshiftEventStartTimes.map { realTime - it }

        val result = if (isForward) {
            eventStartDistances.firstOrNull { it < progress }
        } else {
            // The 20 s margin makes a backward press just after an event start jump to an earlier
            // event instead of the same one.
            eventStartDistances.lastOrNull { it > progress + minEventOffset }
        }

        // With no match, or a match not below maxValue, forward goes to offset 0 and backward to
        // maxValue.
        return result?.toInt()?.takeIf { it < maxValue }
                ?: if (isForward) 0 else maxValue
    }

    /**
     * Reads status and progress once, then stacks each press on the previous seek position; while
     * subscribed, playback is paused if it was playing.
     */
    private fun startHandlingTouchwheelClicks(player: RxPlayer): Observable<PlayerProgress> =
        getCurrentPlayerStatusAndPosition(player)
            .toObservable()
            .flatMap { (playerState, initialProgress) ->
                var lastSeekInfo: SeekInfo? = null
                // Kept across presses so consecutive steps add up instead of re-reading the
                // player's position.
                var lastPosition: Int? = null
                rewindPressedDirectionSubject
                    .filter { it != null }
                    .map { it!! }
                    .map { seekInfo ->
                        if (seekInfo != lastSeekInfo) {
                            lastSeekInfo = seekInfo
                            stepSpeedIndex = 0
                        }

                        // Null params, for progress types other than Timeshift and Vod, seek
                        // nothing and re-emit the last known progress.
                        getProgressParams(initialProgress, seekInfo, lastPosition)?.let { params ->
                            lastPosition = rewindShortClick(params, player)
                        }

                        lastPosition?.let { initialProgress.copyWithPosition(it) }
                            ?: initialProgress
                    }
                    .pauseWhileSubscribed(playerState, player)
            }

    private fun startHandlingNonTouchwheelRewind(player: RxPlayer): Observable<PlayerProgress> {
        var lastSeekInfo: SeekInfo? = null
        var didHandleLongClick = false
        // Ensures playIfPausedAction only resumes playback that pauseWhileRewindAction paused.
        var pausedByRewind = false

        val pauseWhileRewindAction: () -> Unit = {
            pausedByRewind = true
            player.pause()
        }
        val playIfPausedAction: () -> Unit = {
            if (pausedByRewind) {
                pausedByRewind = false
                player.play()
            }
        }

        // distinctUntilChanged drops repeated equal presses; switchMap cancels a pending
        // long-click timer, smooth seek or resume timer when the next press or release arrives.
        return rewindPressedDirectionSubject
            .distinctUntilChanged()
            .switchMap { seekInfo: SeekInfo? ->
                if (seekInfo != null && seekInfo != lastSeekInfo) {
                    lastSeekInfo = seekInfo
                    stepSpeedIndex = 0
                }

                if (seekInfo == null) {
                    if (didHandleLongClick) {
                        didHandleLongClick = false
                        // Ending the inner stream stops the smooth-seek interval; the emitted null
                        // follows the last position.
                        playIfPausedAction()
                        Observable.just(null)
                    } else {
                        // Released before the long click began, so the press is applied as one
                        // short click.
                        handleSingleClickAndScheduleResume(player, lastSeekInfo, playIfPausedAction)
                    }
                } else {
                    didHandleLongClick = false

                    // Playback is paused at press time, before the 500 ms wait, so a short click
                    // also runs while paused.
                    waitAndHandleLongClick(player, seekInfo, pauseWhileRewindAction)
                        .doOnNext { didHandleLongClick = true }
                }
            }
    }


    //find how much to seek due to single short rewind click and start resume timer to restore playing
    private fun handleSingleClickAndScheduleResume(
        player: RxPlayer,
        lastSeekInfo: SeekInfo?,
        playIfPausedAction: () -> Unit
    ): Observable<PlayerProgress?> {
        // Emits the new progress (null if params are missing), then null after resumeDelayMs once
        // playback is resumed. A new press within that window cancels the resume.
        return getCurrentPlayerStatusAndPosition(player)
            .map { (_, initialProgress) ->
                getProgressParams(initialProgress, lastSeekInfo)
                    ?.let { params ->
                        initialProgress.copyWithPosition(rewindShortClick(params, player))
                    }
            }
            .toObservable()
            .flatMap { progress ->
                val resumePlayObservable = Observable.fromCallable {
                    playIfPausedAction()
                }
                    .delaySubscription(resumeDelayMs, TimeUnit.MILLISECONDS)
                    .map { null as PlayerProgress? }

                resumePlayObservable.startWith(progress)
            }
    }


    //wait long click time and after that seek position
    private fun waitAndHandleLongClick(
        player: RxPlayer,
        seekInfo: SeekInfo,
        pauseWhileRewindAction: () -> Unit
    ): Observable<PlayerProgress?> =
        getCurrentPlayerStatusAndPosition(player).flatMapObservable { (playerState, initialProgress) ->
            getProgressParams(initialProgress, seekInfo)?.let { params ->
                if (playerState == PlaybackStatus.PLAYING) {
                    pauseWhileRewindAction()
                }
                // A release within 500 ms unsubscribes this delay through switchMap, so no smooth
                // seek starts.
                Single.just(Unit).delay(clickMaxDelayMs, TimeUnit.MILLISECONDS).flatMapObservable {
                    if (seekInfo is SeekInfo.ToDirection) {
                        rewindLongClick(
                            seekInfo = seekInfo,
                            params = params,
                            player = player
                        ).map { params.initialProgress.copyWithPosition(it) }
                    } else {
                        // Event and air jumps have no hold behaviour, so didHandleLongClick stays
                        // false and the release does the jump.
                        Observable.empty<PlayerProgress?>()
                    }
                }
            } ?: Observable.just(null)
        }

    /**
     * Position follows start + speed·t + accel·t²/2. For a range of 3,600,000 ms, accel is 0.1
     * ms/ms², so after 1 s it moves 2,000 + 50,000 ms.
     */
    private fun rewindLongClick(
        seekInfo: SeekInfo.ToDirection,
        params: InternalParams,
        player: RxPlayer
    ): Observable<Int> {
        val isFuture = seekInfo.direction == RewindDirection.FORWARD
        val isDirVod = params.initialProgress is PlayerProgress.Vod
        val neededDir = getDirectionMult(isFuture, isDirVod)
        val initialPosition = params.startPositionMs
        val speed = smoothSeekSpeed * neededDir
        val acceleration = (params.maxPositionMs - params.minPositionMs) * smoothSeekAccelerationPerDurationInterval * neededDir / durationIntervalForAcceleration

        return Observable.interval(0, updateIntervalMs, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .onBackpressureLatest()
            .map { tick ->
                val elapsedMs = tick * updateIntervalMs
                val position = initialPosition + (speed * elapsedMs + acceleration * elapsedMs * elapsedMs / 2).toInt()
                // Clamped to the range; ticks keep seeking to the bound until release.
                val positionInBounds = max(min(position, params.maxPositionMs), params.minPositionMs)
                player.seekTo(positionInBounds)
                positionInBounds
            }
    }

    /**
     * Returns the first event distance strictly inside the step, 3 s in from each end. For
     * example, a step from 60000 to 90000 checks 63000..87000.
     */
    private fun findEventStartBetween(startPositionMs: Int, maxPositionMs: Int): Int? {
        if (timeshiftEventStartTimes.isEmpty()) return null

        val minTime = min(startPositionMs, maxPositionMs) + minEventOffsetInsideStepRewind
        val maxTime = max(startPositionMs, maxPositionMs) - minEventOffsetInsideStepRewind
        val realTime = System.currentTimeMillis()
        val eventStartDistances = timeshiftEventStartTimes.map { realTime - it }

        return eventStartDistances.firstOrNull { it in minTime..maxTime }?.toInt()
    }

    private fun rewindShortClick(
        params: InternalParams,
        player: RxPlayer
    ): Int {
        val seekPosition = when (val seekInfo = params.seekInfo) {
            is SeekInfo.ToDirection -> {
                // also sets [lastClickTime]
                getShortClickSeekPosition(seekInfo, params)
            }
            is SeekInfo.ToEvent -> {
                getNearEventSeekPosition(seekInfo, params.initialProgress.copyWithPosition(params.startPositionMs))
            }
            is SeekInfo.ToAir -> {
                // Air jump seeks to position 0.
                0
            }
        }

        player.seekTo(seekPosition)
        return seekPosition
    }

    /**
     * Repeated clicks within 1.5 s move to the next larger step only while it stays below a tenth
     * of the range.
     */
    private fun getShortClickSeekPosition(seekInfo: SeekInfo.ToDirection, params: InternalParams): Int {
        val realTime = System.currentTimeMillis()
        val isFuture = seekInfo.direction == RewindDirection.FORWARD
        val isDirVod = params.initialProgress is PlayerProgress.Vod
        val neededDir = getDirectionMult(isFuture, isDirVod)
        val initialPosition = params.startPositionMs
        val epsilon = (params.maxPositionMs - params.minPositionMs) / 10

        // if previous click is too far, manage speed step to avoid too big skips
        if (realTime > lastClickTime + msToResetStepSpeed) {
            stepSpeedIndex = 0
        } else {
            // For example, a range of 100000 gives epsilon 10000; the 10000 step is not below it,
            // so clicks keep the 3000 step.
            if (stepSpeeds.getOrNull(stepSpeedIndex + 1)?.let { it < epsilon } == true) {
                stepSpeedIndex++
            }
        }

        // getOrNull guards an index past the table.
        val step = stepSpeeds.getOrNull(stepSpeedIndex) ?: stepSpeeds.last()
        val newSeekOffset = min(initialPosition + neededDir * step, params.maxPositionMs)
        val newSeekPosition = max(newSeekOffset, params.minPositionMs)

        lastClickTime = realTime

        // An event start inside the step takes precedence over the full step.
        return findEventStartBetween(initialPosition, newSeekPosition)
            ?: newSeekPosition
    }

    private fun getNearEventSeekPosition(
        seekInfo: SeekInfo.ToEvent,
        initialProgress: PlayerProgress
    ): Int {
        val isForward = seekInfo.direction == RewindDirection.FORWARD
        return when (initialProgress) {
            is PlayerProgress.Timeshift -> findEventStartPosition(
                progress = initialProgress.offset,
                isForward = isForward,
                maxValue = initialProgress.maxOffset,
            )
            else -> 0
        }
    }

    /**
     * Pauses on subscribe and plays on unsubscribe, but only when the initial status was PLAYING.
     */
    private fun <T> Observable<T>.pauseWhileSubscribed(
        initialStatus: PlaybackStatus,
        player: RxPlayer
    ): Observable<T> =
        if (initialStatus == PlaybackStatus.PLAYING) {
            this.doOnSubscribe { player.pause() }
                .doOnUnsubscribe { player.play() }
        } else {
            this
        }

    /**
     * Waits until both status and a non-null progress have emitted, then takes the first pair.
     */
    private fun getCurrentPlayerStatusAndPosition(player: RxPlayer) = Observable.combineLatest(
        player.observeStatus(),
        player.observeProgress()
            .filter { it != null }
            .map { it!! },
        { playerState, playerProgress ->
            Pair(playerState, playerProgress)
        }
    )
        .first()
        .toSingle()

    /**
     * Vod stops maxMsToEndForSeek before the end; a 5000 ms video gets max 0. lastPosition
     * overrides the player's start position.
     */
    private fun getProgressParams(
        initialProgress: PlayerProgress?,
        seekInfo: SeekInfo?,
        lastPosition: Int? = null
    ): InternalParams? {
        if (initialProgress == null || seekInfo == null) return null
        return when (initialProgress) {
            is PlayerProgress.Timeshift -> InternalParams(
                seekInfo = seekInfo,
                startPositionMs = lastPosition ?: initialProgress.offset,
                maxPositionMs = initialProgress.maxOffset,
                minPositionMs = 0,
                initialProgress = initialProgress
            )
            is PlayerProgress.Vod -> {
                InternalParams(
                    seekInfo = seekInfo,
                    startPositionMs = lastPosition ?: initialProgress.positionMs,
                    maxPositionMs = max(initialProgress.durationMs - maxMsToEndForSeek, 0),
                    minPositionMs = 0,
                    initialProgress = initialProgress
                )
            }
            else -> null
        }
    }

    /**
     * Vod forward and timeshift backward give +1, so position rises or the offset grows; the other
     * two give -1.
     */
    private fun getDirectionMult(isFuture: Boolean, isDirVod: Boolean) =
        if (isFuture xor isDirVod) -1 else 1

    fun onTouchwheelPressed() {
        touchwheelPressedSubject.onNext(true)
    }

    fun onTouchwheelReleased() {
        touchwheelPressedSubject.onNext(false)
    }

    fun onRewindPressed(seekInfo: SeekInfo) {
        rewindPressedDirectionSubject.onNext(seekInfo)
    }

    fun onRewindReleased() {
        rewindPressedDirectionSubject.onNext(null)
    }

    companion object {
        // 3 seconds, 10 seconds, 15 seconds, 30 seconds, 45 seconds, 1 minute, 5 minutes
        private val stepSpeeds = intArrayOf(
            3_000,
            10_000,
            15_000,
            30_000,
            45_000,
            60_000,
            5 * 60_000
        )
        /**
         * Clicks farther apart than this reset the step to 3 s.
         */
        private const val msToResetStepSpeed = 1_500
        private const val maxMsToEndForSeek = 10_000

        /**
         * Hold time before a press becomes a smooth seek.
         */
        private const val clickMaxDelayMs = 500L
        /**
         * Smooth-seek tick period, also the elapsed-time unit.
         */
        private const val updateIntervalMs = 50L
        /**
         * Delay before resuming playback after a short click.
         */
        private const val resumeDelayMs = 1500L
        private const val smoothSeekAccelerationPerDurationInterval = 0.01f

        //since min and max position during seek is time shift bounds,
        //acceleration is scaled by the seekable interval relative to this duration
        private const val durationIntervalForAcceleration = 60f * 6000f

        /**
         * Base smooth-seek rate: 2 ms of position per elapsed ms, before acceleration.
         */
        private const val smoothSeekSpeed = 2

        /**
         * Used by backward event jumps in findEventStartPosition.
         */
        private const val minEventOffset = 20_000
        /**
         * Margin trimmed from each end of a step in findEventStartBetween.
         */
        private const val minEventOffsetInsideStepRewind = 3_000
    }

}
