/*
 * Broadcasts each watch-progress change as a Unit signal on a read-only shared flow and also
 * stamps the change time in WatchProgressChangedTimeState.
 */
package by.a1.common.content.watchprogress

import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object WatchProgressChangedEvent {

    private val event = createSharedFlow<Unit>()

    val watchProgressFlow: SharedFlow<Unit>
        get() = event.asSharedFlow()

    fun send() {
        event.tryEmit(Unit)
        WatchProgressChangedTimeState.sendEvent()
    }

}
