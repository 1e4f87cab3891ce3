/*
 * Publishes a state flow of allowed or restricted access, which is null until first computed. A
 * coroutine started at construction recomputes it whenever the observer count, the connection
 * status settled for 300 ms, or the account changes.
 */
package com.talnemex.common.utils.geoRestriction

import com.talnemex.common.api.AvailabilityManager
import com.talnemex.common.api.UserInfo
import com.talnemex.connectivity.ConnectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class GeoRestriction {

    /**
     * Null means no combination of inputs has been evaluated yet.
     */
    private val mutableState = MutableStateFlow<AccessState?>(null)

    val state = mutableState.asStateFlow()

    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        scope.launch {
            // Re-checks availability while someone observes the state, on connection or account changes
            combine(mutableState.subscriptionCount, ConnectionManager.connectionStatus.debounce(300), UserInfo.accountFlow) { subscriptionCount, connectionStatus, _ ->
                mutableState.emit(
                    if (subscriptionCount <= 0) {
                        // With no observers, the state reports Allowed and no availability check
                        // runs.
                        Allowed
                    } else {
                        // With the connection disabled, access stays Allowed without calling the
                        // availability check, so only an observed, connected state reaches it.
                        if (!connectionStatus.enabled) Allowed
                        else if (AvailabilityManager.check()) Allowed else Restricted
                    }
                )
            }.collectLatest { }
        }
    }

    sealed class AccessState
    object Allowed : AccessState()
    object Restricted : AccessState()
}
