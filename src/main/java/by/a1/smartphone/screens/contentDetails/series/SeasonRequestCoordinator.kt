/*
 * Loads series seasons on demand, one coroutine per requested season, and merges each loaded
 * episode list into a shared accumulator. Every resulting screen state is pushed through the
 * emitter. The accumulator and the job map are only read or changed under one mutex. Requests are
 * ignored until updateBaseState has given the accumulator a state. Each merge or completion first
 * checks that the map still holds the calling job, so a cancelled or superseded request can no
 * longer change the state.
 */
package by.a1.smartphone.screens.contentDetails.series

import by.a1.common.content.series.SeasonLoadState
import by.a1.common.content.series.SeriesDetailsScreenState
import by.a1.common.content.series.SeriesSeasonStateAccumulator
import by.a1.common.content.series.items.EpisodeInSeriesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

class SeasonRequestCoordinator(
    private val scope: CoroutineScope,
    private val loader: (SeriesDetailsScreenState, String) -> Flow<List<EpisodeInSeriesItem>>,
    private val emitter: (SeriesDetailsScreenState) -> Unit,
) {
    private val mutex = Mutex()
    /**
     * Holds at most one active job per season id, because a second request for a season already in
     * the map is dropped. The stored job is the token that later merges compare against.
     */
    private val requestJobs = LinkedHashMap<String, Job>()
    private var accumulator = SeriesSeasonStateAccumulator()

    suspend fun updateBaseState(baseState: SeriesDetailsScreenState): SeriesDetailsScreenState =
        mutex.withLock {
            accumulator = accumulator.withBaseState(baseState)
            val seasonIds = baseState.item.seasons.mapTo(LinkedHashSet()) { season -> season.id }
            val obsoleteIds = requestJobs.keys.filter { seasonId -> seasonId !in seasonIds }
            // Jobs for seasons missing from the new base state are removed before they are
            // cancelled. Any merge those coroutines still attempt then finds no matching entry and
            // is discarded.
            obsoleteIds.forEach { seasonId -> requestJobs.remove(seasonId)?.cancel() }

            // Emitting inside the lock keeps emissions in the same order as the accumulator
            // updates.
            requireNotNull(accumulator.state).also(emitter)
        }

    fun requestSeason(seasonId: String) {
        scope.launch {
            // This coroutine's own job identifies the request in requestJobs.
            val job = coroutineContext[Job] ?: return@launch

            suspend fun removeJob() {
                mutex.withLock {
                    // The entry is removed only if it is still this job, so a newer request for
                    // the same season keeps its entry.
                    if (requestJobs[seasonId] == job) {
                        requestJobs.remove(seasonId)
                    }
                }
            }

            val requestState = mutex.withLock {
                val state = accumulator.state ?: return@withLock null
                if (state.item.seasons.none { season -> season.id == seasonId }) return@withLock null

                val loadState = state.seasonLoadStates[seasonId]
                // A load starts only for a season listed in the state with a load state other than
                // Loaded or Loading. Seasons with no load-state entry are skipped.
                if (loadState == SeasonLoadState.Loaded ||
                    loadState == SeasonLoadState.Loading ||
                    loadState == null
                ) {
                    return@withLock null
                }

                if (seasonId in requestJobs) return@withLock null

                requestJobs[seasonId] = job
                accumulator = accumulator.withSeasonLoading(seasonId)
                requireNotNull(accumulator.state).also(emitter)
                // The state captured before the season was marked loading is what the loader
                // receives.
                state
            } ?: return@launch

            // Once an emission was merged, a later loader failure does not turn the season into an error.
            var hasAppliedEmission = false
            try {
                // Each emission is merged on its own. The OR keeps the flag true once any merge
                // has applied, even if later merges are rejected.
                loader(requestState, seasonId).collect { episodes ->
                    hasAppliedEmission = mergeSeasonEmission(
                        job = job,
                        seasonId = seasonId,
                        episodes = episodes,
                    ) || hasAppliedEmission
                }
            } catch (throwable: CancellationException) {
                removeJob()
                // Rethrowing lets the cancellation propagate to the scope.
                throw throwable
            } catch (throwable: Throwable) {
                if (!hasAppliedEmission) {
                    complete(
                        job = job,
                        seasonId = seasonId,
                    ) { current ->
                        current.withSeasonError(
                            seasonId = seasonId,
                            message = throwable.message ?: throwable.javaClass.simpleName,
                        )
                    }
                }
            } finally {
                // Running removeJob again here is harmless, because it only removes an entry that
                // still belongs to this job.
                removeJob()
            }
        }
    }

    private suspend fun complete(
        job: Job,
        seasonId: String,
        reduce: (SeriesSeasonStateAccumulator) -> SeriesSeasonStateAccumulator,
    ) {
        mutex.withLock {
            // A stale job, for example one removed by updateBaseState, leaves the state untouched.
            if (requestJobs[seasonId] != job) return@withLock

            requestJobs.remove(seasonId)
            val state = accumulator.state ?: return@withLock
            if (state.item.seasons.none { season -> season.id == seasonId }) return@withLock

            accumulator = reduce(accumulator)
            requireNotNull(accumulator.state).also(emitter)
        }
    }

    internal suspend fun mergeSeasonEmission(
        job: Job,
        seasonId: String,
        episodes: List<EpisodeInSeriesItem>,
    ): Boolean = mutex.withLock {
        // Returns false for a stale job or a vanished season, so the caller does not count the
        // emission as applied.
        if (requestJobs[seasonId] != job) return@withLock false

        val state = accumulator.state ?: return@withLock false
        if (state.item.seasons.none { season -> season.id == seasonId }) {
            return@withLock false
        }

        accumulator = accumulator.withSeasonLoaded(
            seasonId = seasonId,
            episodes = episodes,
        )
        requireNotNull(accumulator.state).also(emitter)
        true
    }
}
