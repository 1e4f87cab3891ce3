/*
 * Holds the latest value in a MutableStateFlow: send overwrites it, and collectors of asStateFlow
 * see only the current value, with equal consecutive values conflated.
 */
package com.talnemex.coroutineplayer.events

import com.talnemex.eventbasedplayer.PlayerEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CoroutinePlayerState<T>(initialValue: T) : PlayerEvent<T>{
    private val stateFlow = MutableStateFlow(initialValue)

    fun asStateFlow(): StateFlow<T> = stateFlow.asStateFlow()

    override fun send(data: T) {
        stateFlow.value = data
    }
}
