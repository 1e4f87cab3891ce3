package by.a1.common.api

import by.a1.common.api.auth.device.DeviceInfo

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import toothpick.ktp.KTP

/**
 * Caches whether the backend reports itself available, fetching the answer on first need. It
 * clears the cache whenever the connection status flow emits.
 */
object AvailabilityManager {
    /**
     * Null means unknown; check() fills it from the repository.
     */
    internal var available: Boolean? = null

    private val scope = KTP.openRootScope().openSubScope(DeviceInfo::class.java)

    private val generalRepository: GeneralRepository = scope.getInstance(GeneralRepository::class.java)

    init {
        // any connection status change invalidates the cached availability
        GlobalScope.launch(Dispatchers.IO) {
            ConnectionManager.connectionStatusFlow.collect {
                available = null
            }
        }
    }

    /**
     * Returns the cached value if there is one; otherwise it asks the repository and stores the
     * answer. Any failure, including a network error, yields true and leaves the cache empty, so
     * the next call retries.
     */
    suspend fun check() =
        runCatching {
            available ?: run {
                val response = generalRepository.checkForAvailability()
                (response.data.available).also {
                    Log.d(this, "checkForAvailability() available=$it")
                    available = it
                }
            }
        }
            .getOrDefault(true)
}
