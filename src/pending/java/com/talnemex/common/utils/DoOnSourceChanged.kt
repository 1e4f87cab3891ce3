package com.talnemex.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Executes [onChange] every time when [changesSource] has a new value.
 * Creates a new job in [scope].
 */
class DoOnSourceChanged<T>(
    changesSource: Flow<T>,
    scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
    onChange: () -> Unit
) {
    init {
        // This job is never cancelled here. The default scope belongs to this instance alone, so
        // nothing else can stop it.
        scope.launch {
            changesSource
                .distinctUntilChanged()
                .collect {
                    // Runs for the first value too. Only consecutive equal values are skipped.
                    onChange.invoke()
                }
        }
    }
}
