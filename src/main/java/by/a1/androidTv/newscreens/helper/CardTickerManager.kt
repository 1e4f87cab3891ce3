package by.a1.androidTv.newscreens.helper

import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import toothpick.ktp.KTP

/**
 * Manages the job that mirrors the shared card ticker into [currentTime].
 */
class CardTickerManager(
    private val scope: CoroutineScope,
) {
    /**
     * The shared ticker is resolved from the Toothpick root scope, so all managers follow the same
     * instance.
     */
    companion object {
        private fun provideSharedTicker(): SharedCardTicker {
            return KTP.openRootScope()
                .getInstance(SharedCardTicker::class.java)
        }
    }

    /**
     * Current time in milliseconds, updated from the shared ticker while started.
     */
    val currentTime: MutableStateFlow<Long> = createStateFlow(
        System.currentTimeMillis()
    )
    /**
     * Resolved on first use without synchronization.
     */
    val sharedTicker: SharedCardTicker by lazy(LazyThreadSafetyMode.NONE) { provideSharedTicker() }

    fun stop() = cancelJob()

    private var tickerJob: Job? = null
    /**
     * Clearing the reference lets the next start launch a fresh collection.
     */
    fun cancelJob() {
        tickerJob?.cancel()
        tickerJob = null
    }

    /**
     * Starts collecting the shared ticker unless a ticker job is already active.
     */
    fun start() {
        // Relaunches when there is no job or the previous one finished or was cancelled. An active
        // job is never duplicated.
        if (tickerJob == null || tickerJob?.isActive != true) {
            tickerJob = sharedTicker.ticker.onEach {
                currentTime.value = it
            }.launchIn(scope)
        }
    }
}
