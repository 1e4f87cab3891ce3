/*
 * Runs at most one background load of the adjacent season at a series boundary, and separately
 * picks the previous or next playlist entry. `request` records the current episode, series, auth
 * checkpoint and generation, cancels any different running load, and starts a coroutine that calls
 * `loadAdjacent`. The result reaches `onAccepted` and then `onSwitch` only if that job is still
 * the registered one and live playback still matches what was recorded. `boundaryJob` and
 * `boundaryOwner` are shared state guarded by `jobLock`.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import by.a1.common.player.related.AdjacentSeasonResult
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerInitialContent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SeriesBoundaryCoordinator(
    private val scope: CoroutineScope,
    private val currentIdentity: () -> ContentIdentity?,
    private val currentSeriesIdentity: () -> ContentIdentity?,
    private val currentRelatedState: () -> RelatedContentState.Series?,
    private val captureAuthCheckpoint: () -> SeriesAuthScopeCheckpoint,
    private val isCurrentAuth: (SeriesAuthScopeCheckpoint) -> Boolean,
    private val currentGeneration: () -> Long,
    private val loadAdjacent: suspend (
        related: RelatedContentState.Series?,
        currentIdentity: ContentIdentity,
        offset: Int,
        authCheckpoint: SeriesAuthScopeCheckpoint?
    ) -> AdjacentSeasonResult?,
    private val onAccepted: (AdjacentSeasonResult) -> Unit,
    private val onSwitch: (ContentIdentity) -> Unit,
) {

    /**
     * Data-class equality lets a repeat request with the same episode, series, auth, direction and
     * generation count as a duplicate.
     */
    private data class BoundaryOwner(
        val episodeIdentity: ContentIdentity,
        val seriesIdentity: ContentIdentity?,
        val authCheckpoint: SeriesAuthScopeCheckpoint,
        val offset: Int,
        val generation: Long,
    )

    private var boundaryJob: Job? = null
    private var boundaryOwner: BoundaryOwner? = null
    private val jobLock = Any()

    fun request(offset: Int): Boolean {
        require(offset == -1 || offset == 1)
        val identity = currentIdentity() ?: return false
        val seriesIdentity = currentSeriesIdentity()
        val checkpoint = captureAuthCheckpoint()
        val generation = currentGeneration()
        val owner = BoundaryOwner(identity, seriesIdentity, checkpoint, offset, generation)
        val current = currentRelatedState()
        // Cached related state is passed on only if it was built for this episode and checkpoint
        // and, when a series is known, this series; otherwise `loadAdjacent` gets null.
        val related = current?.takeIf { state ->
            state.ownerEpisodeIdentity == identity &&
                state.authCheckpoint == checkpoint &&
                (seriesIdentity == null || state.ownerSeriesIdentity == seriesIdentity)
        }

        val job = synchronized(jobLock) {
            val activeJob = boundaryJob
            val activeOwner = boundaryOwner
            if (activeJob?.isActive == true) {
                // An identical running request is kept and the call returns false; a running job
                // with a different owner is cancelled and replaced.
                if (activeOwner == owner) return@request false
                activeJob.cancel()
            }
            // The job starts lazily so that it is registered under the lock before its body runs;
            // otherwise the identity check in the body could fail for the job's own result.
            scope.launch(start = CoroutineStart.LAZY) {
                try {
                    // Failures other than cancellation become null and end the job quietly;
                    // cancellation is rethrown so `cancel()` still stops it.
                    val result = try {
                        loadAdjacent(related, identity, offset, checkpoint)
                    } catch (error: CancellationException) {
                        throw error
                    } catch (error: Exception) {
                        null
                    }
                    if (result == null) return@launch

                    val currentJob = coroutineContext[Job] ?: return@launch
                    coroutineContext.ensureActive()
                    synchronized(jobLock) {
                        // A result is dropped if its job was replaced or invalidated, or if
                        // playback moved on, for example when the generation went from 5 to 6
                        // during the load.
                        if (boundaryJob !== currentJob || boundaryOwner != owner) return@launch
                        if (!isStillCurrent(identity, seriesIdentity, checkpoint, generation)) {
                            return@launch
                        }
                        onAccepted(result)
                        onSwitch(result.targetIdentity)
                    }
                } finally {
                    // The fields are cleared only while this job is still registered, so an old
                    // job finishing late never wipes a newer job's entry.
                    val currentJob = coroutineContext[Job]
                    synchronized(jobLock) {
                        if (boundaryJob === currentJob) {
                            boundaryJob = null
                            boundaryOwner = null
                        }
                    }
                }
            }.also { newJob ->
                boundaryJob = newJob
                boundaryOwner = owner
            }
        }
        job.start()
        return true
    }

    /**
     * Waits only for the job registered at call time; a job started afterwards is not awaited.
     */
    suspend fun awaitIdle() {
        val job = synchronized(jobLock) { boundaryJob }
        job?.join()
    }

    fun invalidate() {
        synchronized(jobLock) {
            // Clearing the fields means a cancelled job that is already past its last suspension
            // still fails the check at acceptance.
            boundaryJob?.cancel()
            boundaryJob = null
            boundaryOwner = null
        }
    }

    private fun isStillCurrent(
        identity: ContentIdentity,
        seriesIdentity: ContentIdentity?,
        authCheckpoint: SeriesAuthScopeCheckpoint,
        generation: Long,
    ): Boolean {
        return currentIdentity() == identity &&
            currentSeriesIdentity() == seriesIdentity &&
            isCurrentAuth(authCheckpoint) &&
            currentGeneration() == generation
    }
}

internal fun resolveRelatedPlaylistTarget(
    playlist: List<PlayerInitialContent>,
    currentId: String,
    offset: Int,
    allowAdjacentSeason: Boolean,
): RelatedPlaylistTarget {
    val index = playlist.indexOfFirst { it.identity.id == currentId }
    if (index == -1) return RelatedPlaylistTarget.None

    // For example, in a playlist of three with the current entry at index 2 and offset 1, index 3
    // is missing, so the result falls through to `AdjacentSeason` or `None`.
    playlist.getOrNull(index + offset)?.let { return RelatedPlaylistTarget.Content(it) }
    return if (allowAdjacentSeason) {
        RelatedPlaylistTarget.AdjacentSeason
    } else {
        RelatedPlaylistTarget.None
    }
}
