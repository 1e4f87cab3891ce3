/*
 * Wraps a MutableSharedFlow as a PlayerEvent without payload: send emits Unit without suspending,
 * and asFlow exposes a read-only view of it.
 */
package com.talnemex.coroutineplayer.events

import com.talnemex.eventbasedplayer.PlayerEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class CoroutinePlayerEvent : PlayerEvent<Unit> {
    /**
     * With replay 1 and the initial emit, each new collector gets one signal at once; once the two
     * extra buffer slots are full for a slow collector, newer sends are dropped.
     */
    private val flow = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 2, onBufferOverflow = BufferOverflow.DROP_LATEST).apply {
        tryEmit(Unit)
    }

    fun asFlow(): Flow<Unit> = flow.asSharedFlow()

    override fun send(data: Unit) {
        flow.tryEmit(data)
    }
}
