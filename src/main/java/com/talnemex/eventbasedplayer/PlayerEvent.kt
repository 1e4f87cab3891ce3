package com.talnemex.eventbasedplayer

/**
 * A channel of the player's events or states that the event-based player sends to; each wrapper
 * (coroutine flows, rx subjects) hands them on to its own observers.
 */
interface PlayerEvent<in T> {
    fun send(element: T)
}
