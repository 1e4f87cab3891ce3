package by.a1.common.helpers.cache

import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Data-caching helper object.
 * It is needed to store the data received from API, and load it again when necessary.
 *
 * This implementation allows to distinguish the source of the updates (local or remote)
 */
class LastLoadedDataCacheWithSource<T : Any>(
    maxAgeMillis: Long? = null,
    load: suspend () -> T
) {
    val changeFlow = createSharedFlow<ChangeSource>()

    /**
     * The lambda reads scope, which is declared below. This works because the cache only runs it
     * when loading, after construction has finished.
     */
    private val cache = LastLoadedDataCache(maxAgeMillis) {
        withContext(scope.coroutineContext) { load() }.also {
            // Remote is emitted only after load returns; a load that throws emits nothing.
            changeFlow.emit(ChangeSource.Remote)
        }
    }
    private val scope = CoroutineScope(SupervisorJob())

    val cached: T?
        get() = cache.getIfFresh()

    suspend fun fetch(): T =
        cache.getOrReload()

    fun invalidate() {
        cache.invalidate()
    }

    /**
     * The value is stored before collectors are notified. The emit runs in a coroutine because
     * this function does not suspend.
     */
    fun setLocal(value: T) {
        cache.storeValue(value)
        scope.launch {
            changeFlow.emit(ChangeSource.Local)
        }
    }

    /**
     * Manually tells this data is refreshed remotely, as opposed to just changing it locally
     */
    fun setRemote() {
        scope.launch {
            changeFlow.emit(ChangeSource.Remote)
        }
    }
}
