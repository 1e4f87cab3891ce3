/*
 * Keeps the wall-clock time in milliseconds of the latest watch-progress change as a state flow,
 * which is 0 until the first event.
 */
package by.a1.common.content.watchprogress

import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.flow.StateFlow

object WatchProgressChangedTimeState {

    private val state = createStateFlow(0L)

    fun observe(): StateFlow<Long> = state

    fun sendEvent() {
        state.value = System.currentTimeMillis()
    }

}
