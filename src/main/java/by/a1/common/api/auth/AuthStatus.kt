/*
 * Turns each on_user_changed_action broadcast into a timestamp emitted on a shared flow that
 * callers observe for user changes.
 */
package by.a1.common.api.auth

import by.a1.common.context.BroadcastReceiverImpl
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow

object AuthStatus {

    private val status = createSharedFlow<Long>()

    /**
     * Runs on first access to the object, so the receiver is registered only once AuthStatus is
     * touched.
     */
    init {
        BroadcastReceiverImpl {
            Log.debug(this, "on auth changed")
            status.tryEmit(System.currentTimeMillis())
        }.register("on_user_changed_action")
    }

    fun observeUserChanges(): Flow<Long> {
        return status.asSharedFlow()
    }
}
