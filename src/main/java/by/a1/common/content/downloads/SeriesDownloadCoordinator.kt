/*
 * Coordinates per-series download starts so that each series id has at most one entry in a map,
 * whether starting, waiting for a quality choice, or running. start launches a lazy job that
 * checks the feature and series gates, then either prepares and enqueues episodes or, when no
 * quality is known, stores a Pending state and publishes a quality request. selectQuality and
 * dismissQuality resolve that request only for the matching token. A generation counter and token
 * equality let a superseded job see that its entry is gone, so it neither removes a newer entry
 * nor enqueues. All map and request changes happen under one lock, while jobs are started and
 * cancelled after it is released.
 */
package by.a1.common.content.downloads

import by.a1.common.content.series.SeriesAuthScopeCheckpoint
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.features.downloads.DownloadQuality
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class SeriesDownloadCoordinator(
    private val coroutineScope: CoroutineScope,
    private val coroutineContext: CoroutineContext,
    private val boundary: SeriesDownloadHandlerBoundary,
    private val qualityIsSet: () -> Boolean,
    private val setQuality: (DownloadQuality) -> Unit,
    private val qualityRequest: MutableStateFlow<SeriesDownloadQualityRequest?>,
    private val beforeFinalChecks: suspend () -> Unit,
    private val beforeEnqueue: (Job) -> Unit,
) {

    private val lock = Any()
    /**
     * One entry per series id; start refuses a series that already has an entry in any state.
     */
    private val states = LinkedHashMap<String, State>()
    /**
     * Incremented on every start and on every cancel, dismiss or invalidation. Example: start
     * gives 1, cancel bumps to 2, a restart gets 3, so the old job's cleanup with 1 leaves the new
     * entry alone.
     */
    private var nextGeneration = 0L

    init {
        // When the owning scope's Job completes or is cancelled, every entry is dropped; a scope
        // without a Job registers nothing.
        coroutineScope.coroutineContext[Job]?.invokeOnCompletion { cancelAll() }
    }

    fun start(
        item: SeriesDetailsItem,
        quality: DownloadQuality?,
    ): Boolean {
        val seriesId = item.id
        val job = synchronized(lock) {
            // This return leaves start itself, so a duplicate start returns false without
            // launching anything.
            if (seriesId in states) return false
            val generation = ++nextGeneration
            val authScope = boundary.captureAuthScope()
            val token = SeriesDownloadQualityToken(
                seriesId = seriesId,
                generation = generation,
                authScope = authScope,
            )
            // Lazy, so the job is stored in states before its body can run, and it is started only
            // after the lock is released.
            val job = coroutineScope.launch(coroutineContext, start = CoroutineStart.LAZY) {
                // Once the state is handed off to a pending quality request it must not be removed here.
                var handedOffToPending = false
                try {
                    if (!boundary.featureEnabled || !boundary.isSeriesStartAllowed(seriesId)) {
                        return@launch
                    }
                    if (quality != null) setQuality(quality)
                    // No quality was given and none is stored, so the user must choose one before
                    // preparation can run.
                    if (quality == null && !qualityIsSet()) {
                        // False if the entry was cancelled in the meantime, in which case the
                        // finally block still runs its generation-checked removal.
                        handedOffToPending = publishPending(item, token)
                        return@launch
                    }
                    runPreparation(token)
                } finally {
                    // Removes only an entry with this job's generation, never a newer one created
                    // after a cancel and restart.
                    if (!handedOffToPending) removeIfCurrent(seriesId, generation)
                }
            }
            states[seriesId] = State.Starting(
                generation = generation,
                seriesId = seriesId,
                authScope = authScope,
                token = token,
                item = item,
                job = job,
            )
            job
        }
        job.start()
        return true
    }

    fun selectQuality(
        token: SeriesDownloadQualityToken,
        quality: DownloadQuality,
    ): Boolean {
        // The auth scope changed after the token was issued, so the pending request is dropped and
        // the selection refused.
        if (!boundary.isAuthScopeCurrent(token.authScope)) {
            invalidatePending(token)
            return false
        }
        val job = synchronized(lock) {
            val current = states[token.seriesId] as? State.Pending ?: return false
            // A second selection with the same token fails here because the entry is now Running,
            // not Pending.
            if (current.token != token) return false
            val job = coroutineScope.launch(coroutineContext, start = CoroutineStart.LAZY) {
                try {
                    if (boundary.featureEnabled && boundary.isSeriesStartAllowed(token.seriesId)) {
                        setQuality(quality)
                        runPreparation(token)
                    }
                } finally {
                    removeIfCurrent(token.seriesId, token.generation)
                }
            }
            // Keeps the token's generation so the cleanup and the currency check in runPreparation
            // still match this entry.
            states[token.seriesId] = State.Running(
                generation = token.generation,
                seriesId = token.seriesId,
                authScope = token.authScope,
                token = token,
                job = job,
            )
            clearRequestIfToken(token)
            job
        }
        job.start()
        return true
    }

    fun dismissQuality(token: SeriesDownloadQualityToken): Boolean =
        synchronized(lock) {
            val current = states[token.seriesId] as? State.Pending ?: return false
            if (current.token != token) return false
            // Bumping the generation makes any other holder of this token stale, even though no
            // job exists.
            ++nextGeneration
            states.remove(token.seriesId)
            clearRequestIfToken(token)
            true
        }

    /**
     * Removal happens under the lock; the job is cancelled afterwards, and a Pending entry has no
     * job to cancel.
     */
    fun cancel(seriesId: String): Boolean =
        when (val state = synchronized(lock) {
            val previous = states.remove(seriesId) ?: return false
            ++nextGeneration
            // Clears the request by series id, not by token.
            if (qualityRequest.value?.item?.id == seriesId) qualityRequest.value = null
            previous
        }) {
            is State.Starting -> state.job.also(Job::cancel)
            is State.Running -> state.job.also(Job::cancel)
            is State.Pending -> Unit
        }.let { true }

    internal fun hasActiveJob(): Boolean = synchronized(lock) {
        states.values.any { state ->
            when (state) {
                is State.Starting -> state.job.isActive
                is State.Running -> state.job.isActive
                is State.Pending -> false
            }
        }
    }

    private fun publishPending(
        item: SeriesDetailsItem,
        token: SeriesDownloadQualityToken,
    ): Boolean = synchronized(lock) {
        // If the series was cancelled or dismissed since start, the token no longer matches and
        // nothing is published.
        if (!isCurrentLocked(token)) return false
        states[item.id] = State.Pending(
            generation = token.generation,
            seriesId = item.id,
            authScope = token.authScope,
            item = item,
            token = token,
        )
        qualityRequest.value = SeriesDownloadQualityRequest(item, token)
        true
    }

    /**
     * Preparation suspends, so cancellation and auth changes are re-checked afterwards:
     * ensureActive throws if the job was cancelled, and the token and auth scope checks skip the
     * enqueue if the entry was removed or replaced.
     */
    private suspend fun runPreparation(token: SeriesDownloadQualityToken) {
        val batch = boundary.prepare(token.seriesId)
        beforeFinalChecks()
        // Without a Job in the context the method returns before enqueuing.
        val job = currentCoroutineContext()[Job] ?: return
        beforeEnqueue(job)
        currentCoroutineContext().ensureActive()
        if (!isCurrent(token) || !boundary.isAuthScopeCurrent(token.authScope)) return
        batch.requireCurrentAuthScope()
        boundary.enqueue(batch.episodes)
    }

    private fun invalidatePending(token: SeriesDownloadQualityToken) {
        synchronized(lock) {
            val current = states[token.seriesId] as? State.Pending ?: return
            if (current.token != token) return
            ++nextGeneration
            states.remove(token.seriesId)
            clearRequestIfToken(token)
        }
    }

    private fun removeIfCurrent(seriesId: String, generation: Long) {
        synchronized(lock) {
            // A missing entry or a different generation leaves the map unchanged.
            if (states[seriesId]?.generation == generation) states.remove(seriesId)
        }
    }

    private fun isCurrent(token: SeriesDownloadQualityToken): Boolean =
        synchronized(lock) { isCurrentLocked(token) }

    /**
     * Current means the entry for this series holds a token equal to this one.
     */
    private fun isCurrentLocked(token: SeriesDownloadQualityToken): Boolean =
        states[token.seriesId]?.token == token

    private fun clearRequestIfToken(token: SeriesDownloadQualityToken) {
        if (qualityRequest.value?.token == token) qualityRequest.value = null
    }

    /**
     * Clears the request and every entry under the lock, then cancels the Starting and Running
     * jobs outside it.
     */
    private fun cancelAll() {
        val jobs = synchronized(lock) {
            ++nextGeneration
            qualityRequest.value = null
            val jobs = states.values.mapNotNull { state ->
                when (state) {
                    is State.Starting -> state.job
                    is State.Running -> state.job
                    is State.Pending -> null
                }
            }
            states.clear()
            jobs
        }
        jobs.forEach(Job::cancel)
    }

    /**
     * Starting keeps the item and its job, Pending keeps the item while awaiting a quality choice,
     * and Running keeps only the job launched by selectQuality.
     */
    private sealed class State {
        abstract val generation: Long
        abstract val seriesId: String
        abstract val authScope: SeriesAuthScopeCheckpoint
        abstract val token: SeriesDownloadQualityToken

        data class Starting(
            override val generation: Long,
            override val seriesId: String,
            override val authScope: SeriesAuthScopeCheckpoint,
            override val token: SeriesDownloadQualityToken,
            val item: SeriesDetailsItem,
            val job: Job,
        ) : State()

        data class Pending(
            override val generation: Long,
            override val seriesId: String,
            override val authScope: SeriesAuthScopeCheckpoint,
            val item: SeriesDetailsItem,
            override val token: SeriesDownloadQualityToken,
        ) : State()

        data class Running(
            override val generation: Long,
            override val seriesId: String,
            override val authScope: SeriesAuthScopeCheckpoint,
            override val token: SeriesDownloadQualityToken,
            val job: Job,
        ) : State()
    }
}
