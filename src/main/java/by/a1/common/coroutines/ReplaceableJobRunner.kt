package by.a1.common.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

/**
 * Запускает корутины через [launchReplaceable]: каждая новая корутина
 * ожидает завершения предыдущей корутины, запущенной через [launchReplaceable].
 **/
class ReplaceableJobRunner {

    private val mutex = Mutex()

    private var job: Job? = null
    fun cancelJob() {
        job?.cancel()
    }

    /**
     * Создает новую корутину, которая выполняет [block].
     * Если предыдущая корутина, запущенная этим же методом, ещё выполняется,
     * новая корутина дожидается её завершения перед запуском [block].
     **/
    fun launchReplaceable(
        scope: CoroutineScope,
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return scope.launch(context) {
            val thisJob = coroutineContext.job

            // Swap under the lock so each launch gets exactly the job launched before it. Launches
            // form a chain, each joining its predecessor.
            val prevJob = mutex.withLock {
                job.also { job = thisJob }
            }
            // Join outside the lock: the previous job's finally block also takes the mutex, so
            // waiting while holding it would deadlock.
            prevJob?.join()

            try {
                block()
            } finally {
                mutex.withLock {
                    // Clear only if no later launch has replaced this job, so cancelJob still
                    // reaches the newest one.
                    if (job == thisJob) {
                        job = null
                    }
                }
            }
        }
    }
}
