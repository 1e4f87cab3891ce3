/*
 * Runs a callback each time a flow emits a value that differs from the one before it, and
 * collection starts when the object is constructed.
 */
package by.a1.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class DoOnSourceChanged<T>(
    changesSource: Flow<T>,
    scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
    onChange: () -> Unit
) {
    init {
        // The default scope is made per instance and is not cancelled here, so collection stops
        // only when the flow completes or a caller's scope is cancelled.
        scope.launch {
            changesSource
                .distinctUntilChanged()
                .collect {
                    // The first value also fires onChange, and the value itself is not passed on.
                    onChange()
                }
        }
    }
}
