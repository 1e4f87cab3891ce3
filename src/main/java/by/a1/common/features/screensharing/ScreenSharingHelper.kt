/*
 * Process-wide hub that passes screen-sharing interactions and actions from senders to collectors
 * through two hot shared flows. Neither flow replays, so values emitted while nothing collects are
 * lost. The only other state it keeps is the debounce job.
 */
package by.a1.common.features.screensharing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object ScreenSharingHelper {

    private var emitDebounceJob: Job? = null

    /**
     * Has room for one pending interaction; while it waits, newer ones are dropped.
     */
    val screenSharingInteraction = MutableSharedFlow<ScreenSharingInteraction>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    /**
     * Buffers up to three actions for slow collectors; once full, tryEmit in sendAction discards
     * the newest action instead of suspending.
     */
    private val _screenSharingAction = MutableSharedFlow<ScreenSharingAction>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    val screenSharingAction: SharedFlow<ScreenSharingAction> = _screenSharingAction

    suspend fun sendInteraction(interaction: ScreenSharingInteraction) {
        screenSharingInteraction.emit(interaction)
    }

    fun sendAction(action: ScreenSharingAction) {
        _screenSharingAction.tryEmit(action)
    }

    // Emits at once, then drops further interactions until the delay has passed.
    fun sendInteractionWithDebounce(interaction: ScreenSharingInteraction, delayInMillis: Long = 300L) {
        if (emitDebounceJob?.isActive == true) return

        // Storing the launched job lets the check above ignore calls until delayInMillis after the
        // first emission.
        emitDebounceJob = CoroutineScope(Dispatchers.IO).launch {
            screenSharingInteraction.tryEmit(interaction)
            delay(delayInMillis)
        }
    }
}
