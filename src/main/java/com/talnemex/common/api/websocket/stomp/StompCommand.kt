package com.talnemex.common.api.websocket.stomp

/** The STOMP frame commands the second-screen socket sends and receives. */
enum class StompCommand {
    CONNECT,
    CONNECTED,
    SEND,
    SUBSCRIBE,
    MESSAGE,
    DISCONNECT,
    ERROR,
}
