/*
 * Publishes a nullable availability state that stays null until the first combined evaluation
 * finishes. A coroutine on the IO dispatcher starts at construction. It combines the state's own
 * subscriber count, the connection status debounced by 300 ms and the account flow. A change in
 * any of them re-evaluates the state. Only the last branch calls the availability check.
 */
package by.a1.common.utils.geoRestriction

import by.a1.common.api.AvailabilityManager
import by.a1.common.api.UserInfo
import com.talnemex.connectivity.ConnectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class GeoRestriction {

    private val stateInternal: MutableStateFlow<State?> = MutableStateFlow(null)
    val state: StateFlow<State?> = stateInternal.asStateFlow()

    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        scope.launch {
            combine(
                stateInternal.subscriptionCount,
                ConnectionManager.connectionStatusFlow
                    .debounce(300),
                UserInfo.accountFlow,
            ) { count, status, _ ->
                // Availability is only checked while someone observes the state and the device is online
                val state = when {
                    // With no observers, the result is Success and no check is made.
                    count <= 0 -> State.Success
                    status.isDisconnected -> State.Success
                    // This is reached only with observers and a connected device; false gives
                    // Failure.
                    AvailabilityManager.check() -> State.Success
                    else -> State.Failure
                }

                // Emitting does not change subscriptionCount, so this emission does not trigger
                // the combine again.
                stateInternal.emit(state)
            }.collectLatest { }
        }
    }

    sealed class State {

        object Loading : State()

        object Success : State()

        object Failure : State()
    }
}
