/*
 * Tracks whether the device is offline and exposes that as a StateFlow. On first use of the
 * object, one collector is launched in the application scope on the IO dispatcher; it feeds a
 * debounced, foreground-only connection stream into the state, which isOffline, offlineStateFlow
 * and waitFor read.
 */
package by.a1.common.api.offline

import by.a1.common.cleanarchitecture.network.retrofit.OkHttpConnectionManager
import by.a1.common.connectivity.ConnectionManager
import by.a1.common.connectivity.ForegroundHelper
import by.a1.coroutines.AppCoroutineScopes
import by.a1.coroutines.AppDispatchers
import com.talnemex.utils.Log
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * Manages network connection info in order to determine
 * whether there is network connection or not.
 */
object OfflineModeManager {

    /**
     * Time a connection change has to persist before it is published.
     */
    private const val CONNECTION_STABILIZATION_TIMEOUT_MS = 3000L

    private val rootScope = KTP.openRootScope()

    /**
     * Seeded from the current status so readers get a value before the collector's first emission.
     */
    private val offlineStateFlow = MutableStateFlow(ConnectionManager.currentStatus().isDisconnected)

    /**
     * No locking; its one use is inside the single collector's onEach.
     */
    private val okHttpConnectionManager by lazy(LazyThreadSafetyMode.NONE) {
        rootScope.getInstance<OkHttpConnectionManager>()
    }

    init {
        val appCoroutineScopes = rootScope.getInstance<AppCoroutineScopes>()
        val appDispatchers = rootScope.getInstance<AppDispatchers>()
        appCoroutineScopes.applicationScope.launch(appDispatchers.io) {
            connectionFlow().collect {
                Log.d(this@OfflineModeManager, "setStatus $it")
                // The stream carries "online", while the state stores "offline", so the value is
                // inverted here.
                offlineStateFlow.value = !it
            }
        }
    }

    private fun connectionFlow(): Flow<Boolean> {
        return ConnectionManager.stateFlow
            .map { !it.isDisconnected }
            .distinctUntilChanged()
            .onEach {
                Log.d(this@OfflineModeManager, "before debounce offline $it")
                // Runs before the debounce, so pooled connections are evicted as soon as the
                // connection drops, even if the drop lasts under three seconds.
                if (!it) {
                    okHttpConnectionManager.evictConnections()
                }
            }
            .combine(ForegroundHelper.observeForeground()) { it, _ -> it }
            .debounce(CONNECTION_STABILIZATION_TIMEOUT_MS)
            .filter { ForegroundHelper.isInForeground() }
    }

    val isOffline: Boolean
        get() = offlineStateFlow.value

    fun offlineStateFlow(): StateFlow<Boolean> {
        return offlineStateFlow.asStateFlow()
    }

    /**
     * Waits until the offline state differs from [online] and returns that state.
     */
    suspend fun waitFor(online: Boolean): Boolean {
        // The state holds "offline", so waitFor(true) suspends until offline is false and returns
        // false.
        return offlineStateFlow.first {
            it != online
        }
    }
}
