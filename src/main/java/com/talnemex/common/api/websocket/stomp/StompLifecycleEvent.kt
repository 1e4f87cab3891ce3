/*
 * Sealed set of STOMP connection lifecycle events, where Error carries a cause that may be null.
 */
package com.talnemex.common.api.websocket.stomp

sealed class StompLifecycleEvent {
    data object Opened : StompLifecycleEvent()
    data class Error(val exception: Throwable?) : StompLifecycleEvent()
    data object Closed : StompLifecycleEvent()
    data object FailedServerHeartbeat : StompLifecycleEvent()
}
