/*
 * Relays reload requests from callers of requestReload to every current collector of reloads.
 */
package by.a1.androidTv.newscreens.helper.manager.subscription

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import toothpick.InjectConstructor

@InjectConstructor
class SubscriptionPageReloadManager {
    /**
     * There is no replay, and the one buffer slot lets tryEmit succeed without suspending;
     * requests are dropped while that slot is full.
     */
    private val reloadRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val reloads: SharedFlow<Unit> = reloadRequests.asSharedFlow()

    fun requestReload() {
        reloadRequests.tryEmit(Unit)
    }
}
