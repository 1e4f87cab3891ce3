// Stand-in for the STOMP-over-WebSocket client library (StompProtocolAndroid), which no registry serves:
// the members WebSocketClient calls, over OkHttp's WebSocket.
package ua.naiksoftware.stomp

import okhttp3.OkHttpClient

object Stomp {
    enum class ConnectionProvider { OKHTTP }

    fun over(provider: ConnectionProvider, uri: String): StompClient = StompClient(OkHttpClient(), uri)
}
