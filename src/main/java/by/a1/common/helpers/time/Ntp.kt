/*
 * Keeps a millisecond offset between the device clock and an SNTP server so callers can read
 * corrected time. On construction it launches on the app scope, switches to the server name from
 * the generic config when that is non-empty, then starts a job that loads the offset through a
 * cache and stores it in timeOffset. getCurrentTime restarts that job only when the cached offset
 * is not fresh and no job is active, and it returns without waiting, using the offset stored so
 * far (zero before the first fetch).
 */
package by.a1.common.helpers.time

import android.content.Context
import android.os.SystemClock
import by.a1.common.R
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.helpers.cache.LastLoadedDataCache
import by.a1.commonUtils.time.SntpClient
import by.a1.coroutines.AppCoroutineScopes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Time synchronization via NTP
 */
class Ntp(context: Context) {

    private var serverAddress = context.getString(R.string.ntp_server)

    private val scope by lazy(LazyThreadSafetyMode.NONE) { provideCoroutineScope() }

    private val configUseCase by lazy(LazyThreadSafetyMode.NONE) { provideConfigUseCase() }

    private val offsetCache = LastLoadedDataCache(
        load = {
            fetchOffset()
        }
    )

    private var timeOffset = 0L

    @Volatile
    private var subscriptionJob: Job? = null

    init {
        scope.launch {
            with(configUseCase.genericConfig.ntpServer) {
                if (isNotEmpty()) {
                    serverAddress = this
                }
            }
            subscribeOnTimeOffset()
        }
    }

    private fun provideConfigUseCase() =
        KTP.openRootScope().getInstance(ConfigUseCase::class.java)

    private fun provideCoroutineScope(): CoroutineScope =
        KTP.openRootScope().getInstance(AppCoroutineScopes::class.java).appScope

    /**
     * Get trusted current time
     */
    fun getCurrentTime(): Long {
        // if cache has expired then try to get most recent offset; a refresh already running is
        // not waited for, as its fetch holds the lock for up to the 10 s timeout
        if (offsetCache.getIfFresh() == null && subscriptionJob?.isActive != true) {
            subscribeOnTimeOffset()
        }
        return System.currentTimeMillis() - timeOffset
    }

    val currentTimeMillis: Long
        get() = getCurrentTime()

    /**
     * Get SNTP offset
     */
    fun getTimeOffset(): Flow<Long> = flow {
        emit(offsetCache.getOrReload())
    }

    @Synchronized
    private fun fetchOffset(): Long {
        val client = SntpClient()
        return if (client.requestTime(serverAddress, 10_000)) {
            // Advances the server time by the elapsed realtime since the reference point, so
            // device wall-clock changes don't affect it; e.g. ntpTime 1000, reference 500,
            // elapsedRealtime 800 gives 1300.
            val ntpTime = client.ntpTime + SystemClock.elapsedRealtime() - client.ntpTimeReference
            // A positive offset means the device is ahead, and getCurrentTime subtracts it; a
            // failed request yields zero, leaving the device clock uncorrected.
            System.currentTimeMillis() - ntpTime
        } else 0L
    }

    @Synchronized
    private fun subscribeOnTimeOffset() {
        // Keeps at most one collecting job running at a time.
        if (subscriptionJob?.isActive == true) return
        subscriptionJob = scope.launch {
            getTimeOffset().collect {
                timeOffset = it
            }
        }
    }

    companion object {

        private var instance: Ntp? = null

        @Synchronized
        fun getOrCreate(ctx: Context): Ntp {
            if (instance == null) {
                Ntp(ctx).also { instance = it }
            }
            return instance!!
        }
    }
}
