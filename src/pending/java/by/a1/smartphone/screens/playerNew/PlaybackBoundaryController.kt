/*
 * Turns player state events into a single delayed completion callback and forwards series boundary
 * requests to a SeriesBoundaryCoordinator. A PlaybackCompletionGuard decides whether an event is a
 * real end; if it is, a coroutine waits completionDelayMillis and calls onCompletion only if the
 * generation counter has not moved. contentChanged must be called on every content switch: it
 * bumps the generation that is shared with the coordinator through a lambda, resets the guard and
 * cancels the pending completion.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import by.a1.common.player.related.AdjacentSeasonResult
import by.a1.common.player.related.RelatedContentState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PlaybackBoundaryController(
    private val scope: CoroutineScope,
    private val completionDelayMillis: Long = 500L,
    currentIdentity: () -> ContentIdentity?,
    currentSeriesIdentity: () -> ContentIdentity?,
    currentRelatedState: () -> RelatedContentState.Series?,
    captureAuthCheckpoint: () -> SeriesAuthScopeCheckpoint?,
    isCurrentAuth: (SeriesAuthScopeCheckpoint?) -> Boolean,
    loadAdjacent: suspend (
        RelatedContentState.Series,
        ContentIdentity,
        Int,
        SeriesAuthScopeCheckpoint
    ) -> AdjacentSeasonResult,
    onAccepted: (AdjacentSeasonResult) -> Unit,
    onSwitch: (ContentIdentity) -> Unit,
    private val onCompletion: () -> Unit,
) {
    private val completionGuard = PlaybackCompletionGuard()
    private var completionJob: Job? = null
    /**
     * Passed to the coordinator as a lambda, so it reads the current value on each call rather
     * than a copy taken at construction.
     */
    private var generation: Long = 0L
    private val boundaryCoordinator: SeriesBoundaryCoordinator = SeriesBoundaryCoordinator(
        scope = scope,
        currentIdentity = currentIdentity,
        currentSeriesIdentity = currentSeriesIdentity,
        currentRelatedState = currentRelatedState,
        captureAuthCheckpoint = captureAuthCheckpoint,
        isCurrentAuth = isCurrentAuth,
        currentGeneration = { generation },
        loadAdjacent = loadAdjacent,
        onAccepted = onAccepted,
        onSwitch = onSwitch,
    )

    fun onPlaybackState(
        playbackState: Int,
        mediaId: String?,
        eventId: Long,
        hasMedia: Boolean,
        hasStartedPlayback: Boolean,
        hasLastPlayableContent: Boolean,
        positionMs: Long,
        durationMs: Long,
    ) {
        if (!completionGuard.onState(
                playbackState = playbackState,
                mediaId = mediaId,
                eventId = eventId,
                hasMedia = hasMedia,
                hasStartedPlayback = hasStartedPlayback,
                hasLastPlayableContent = hasLastPlayableContent,
                positionMs = positionMs,
                durationMs = durationMs,
            )
        ) return

        // Captured before the delay. If contentChanged runs in the meantime, the generation
        // differs and onCompletion is skipped even if the job was not cancelled in time. With the
        // default delay, an event at t gives a callback at t+500 ms only if the generation is
        // unchanged.
        val completionGeneration = generation
        completionJob = scope.launch {
            delay(completionDelayMillis)
            if (completionGeneration == generation) onCompletion()
        }
    }

    fun requestBoundary(offset: Int): Boolean = boundaryCoordinator.request(offset)

    fun contentChanged() {
        boundaryCoordinator.invalidate()
        generation += 1
        completionGuard.reset()
        completionJob?.cancel()
        completionJob = null
    }

    suspend fun awaitIdle() {
        // The completion job is joined first, then the coordinator is awaited.
        completionJob?.join()
        boundaryCoordinator.awaitIdle()
    }
}
