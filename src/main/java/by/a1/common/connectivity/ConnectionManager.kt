/*
 * Exposes the device's connection status as one process-wide StateFlow, built lazily from
 * ConnectionStateProvider.observeState, plus helpers that read its current value or suspend until
 * it is online. The flow is debounced, drops repeated values and is shared eagerly in the
 * application coroutine scope taken from the Toothpick root scope, starting from
 * ConnectionStateProvider.connectionStatus().
 */
package by.a1.common.connectivity

import com.talnemex.connectivity.ConnectionStatus
import androidx.compose.runtime.internal.StabilityInferred
import by.a1.coroutines.AppCoroutineScopes
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.takeWhile
import toothpick.ktp.KTP

@StabilityInferred(parameters = 0)
object ConnectionManager {
    val connectionEvents = MutableSharedFlow<ConnectionStatus>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val stateFlow: StateFlow<ConnectionStatus> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ConnectionStateProvider
            .observeState()
            // Online statuses are held back for 5 seconds, others pass at once
            .debounce {
                // For example, going online and then disconnected again within 5 s emits only the
                // disconnected status, because the pending online value is dropped when the next
                // value arrives.
                if (!it.isDisconnected) {
                    5000L
                } else {
                    0L
                }
            }
            .distinctUntilChanged()
            .stateIn(
                KTP.openRootScope().getInstance(AppCoroutineScopes::class.java, null).applicationScope,
                SharingStarted.Eagerly,
                ConnectionStateProvider.connectionStatus(),
            )
    }

    @JvmStatic
    fun isOnline(): Boolean = !stateFlow.value.isDisconnected

    @JvmStatic
    fun currentStatus(): ConnectionStatus = stateFlow.value

    fun isConnectedToNetwork(): Boolean = currentStatus() in listOf(
        ConnectionStatus.CONNECTED_WIFI,
        ConnectionStatus.CONNECTED_MOBILE,
        ConnectionStatus.CONNECTED_ETHERNET,
        ConnectionStatus.CONNECTED_ETHERNET,

    )

    /**
     * Returns at once if the current value is already online; otherwise suspends until the first
     * value that is not disconnected arrives, since takeWhile stops collecting there.
     */
    suspend fun waitUntilOnlineSuspend() {
        stateFlow.takeWhile { it.isDisconnected }.collect()
    }
}
