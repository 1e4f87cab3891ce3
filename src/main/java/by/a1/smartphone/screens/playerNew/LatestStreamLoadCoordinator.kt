/*
 * Runs at most one stream load at a time and drops results from loads that a later launch or an
 * invalidate has replaced. Each launch cancels the previous job and bumps a shared generation
 * counter under one lock. It then gives the new coroutine a Request stamped with that generation
 * and identity. Callbacks fire only while that Request still matches the coordinator's state, and
 * runIfCurrent lets a load commit side effects in the same locked step as that check.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.ContentIdentity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

class LatestStreamLoadCoordinator(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private val lock = Any()

    // Bumped on every launch and invalidate so older requests can tell they are stale.
    private var generation = 0L
    private var activeIdentity: ContentIdentity? = null
    private var activeJob: Job? = null

    fun <T> launch(
        identity: ContentIdentity,
        load: suspend (Request) -> T,
        onSuccess: suspend (Request, T) -> Unit,
        onFailure: suspend (Request, Throwable) -> Unit,
    ) {
        // Assigned inside the lock before the lazily started body can run, so the body always sees
        // this launch's request.
        lateinit var request: Request
        val job =
            synchronized(lock) {
                activeJob?.cancel()
                generation += 1
                request = Request(generation, identity)
                scope
                    .launch(
                        dispatcher,
                        start = CoroutineStart.LAZY,
                    ) {
                        try {
                            val result = load(request)
                            if (request.isCurrent) {
                                onSuccess(request, result)
                            }
                        } catch (cancellation: CancellationException) {
                            throw cancellation
                        } catch (failure: Throwable) {
                            if (request.isCurrent) {
                                onFailure(request, failure)
                            }
                        }
                    }.also { launchedJob ->
                        activeJob = launchedJob
                        activeIdentity = identity
                    }
            }
        job.start()
    }

    /**
     * Raising the generation makes every outstanding Request stale, even if its job keeps running
     * past cancel.
     */
    fun invalidate() {
        synchronized(lock) {
            generation += 1
            activeIdentity = null
            activeJob?.cancel()
            activeJob = null
        }
    }

    inner class Request(
        private val requestGeneration: Long,
        private val requestIdentity: ContentIdentity,
    ) {
        val isCurrent: Boolean
            get() =
                synchronized(lock) {
                    generation == requestGeneration && activeIdentity == requestIdentity
                }

        /**
         * Runs action while holding the lock, so no launch or invalidate can slip in between the
         * staleness check and the commit. Returns false without running action when the request is
         * stale.
         */
        fun runIfCurrent(action: () -> Unit): Boolean =
            synchronized(lock) {
                if (generation != requestGeneration || activeIdentity != requestIdentity) {
                    return@synchronized false
                }
                action()
                true
            }
    }
}
