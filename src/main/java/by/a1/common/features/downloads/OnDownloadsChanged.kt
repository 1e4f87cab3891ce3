/*
 * Process-wide signal that downloads changed: onChanged emits Unit into a shared flow without
 * suspending, and observeChanges exposes it read-only.
 */
package by.a1.common.features.downloads

import com.talnemex.kotlin.extensions.coroutine.eventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow

object OnDownloadsChanged {
    private val flow = eventFlow<Unit>()
    fun observeChanges(): Flow<Unit> = flow.asSharedFlow()

    fun onChanged() {
        flow.tryEmit(Unit)
    }
}
