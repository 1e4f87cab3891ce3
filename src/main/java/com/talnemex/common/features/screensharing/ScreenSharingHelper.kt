/*
 * Process-wide holder of two hot shared flows that keep no replay: interactionFlow carries
 * ScreenSharingInteraction events, and a private message flow is exposed read-only as messageFlow.
 */
package com.talnemex.common.features.screensharing

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object ScreenSharingHelper {
    /**
     * One buffer slot: if a collector is still busy and the slot is full, tryEmit returns false
     * and the new event is lost.
     */
    val interactionFlow =
        MutableSharedFlow<ScreenSharingInteraction>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_LATEST
        )

    private val _messageFlow = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 3,
        // ВАЖНО: DROP_LATEST не удалит данные, а игнорирует само событие, если буфер полон
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val messageFlow: SharedFlow<Any> = _messageFlow
}
