// Stand-in for the STOMP client library's client (see ua/naiksoftware/stomp/Stomp.kt): STOMP 1.2 frames over an
// OkHttp WebSocket, connection events, client heart-beats, a missed-server-heart-beat event, topic subscriptions.
package ua.naiksoftware.stomp

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import java.net.URI
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompMessage

class StompClient(private val okHttpClient: OkHttpClient, private val uri: String) {
    private val lifecycleEvents = PublishSubject.create<LifecycleEvent>()
    private val messages = PublishSubject.create<StompMessage>()
    private val timer = Executors.newSingleThreadScheduledExecutor()
    private var heartbeatTask: ScheduledFuture<*>? = null
    private var clientHeartbeatMs = 0
    private var serverHeartbeatMs = 0
    private var legacyWhitespace = false
    @Volatile private var webSocket: WebSocket? = null
    @Volatile private var lastReceivedAt = 0L

    @Volatile
    var isConnected: Boolean = false
        private set

    fun withClientHeartbeat(ms: Int): StompClient = apply { clientHeartbeatMs = ms }

    fun withServerHeartbeat(ms: Int): StompClient = apply { serverHeartbeatMs = ms }

    fun setLegacyWhitespace(legacyWhitespace: Boolean) {
        this.legacyWhitespace = legacyWhitespace
    }

    fun lifecycle(): Flowable<LifecycleEvent> = lifecycleEvents.toFlowable(BackpressureStrategy.BUFFER)

    fun connect() {
        if (webSocket != null) return
        webSocket = okHttpClient.newWebSocket(Request.Builder().url(uri).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                lifecycleEvents.onNext(LifecycleEvent(LifecycleEvent.Type.OPENED))
                val host = runCatching { URI(uri).host }.getOrNull().orEmpty()
                sendFrame(
                    "CONNECT",
                    mapOf("accept-version" to "1.1,1.2", "heart-beat" to "$clientHeartbeatMs,$serverHeartbeatMs", "host" to host),
                )
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                lastReceivedAt = System.currentTimeMillis()
                val frame = StompMessage.from(text) ?: return
                if (frame.command == "CONNECTED") {
                    isConnected = true
                    startHeartbeats()
                }
                messages.onNext(frame)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed(LifecycleEvent(LifecycleEvent.Type.CLOSED, message = reason))

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
                closed(LifecycleEvent(LifecycleEvent.Type.ERROR, t, t.message))
        })
    }

    fun reconnect() {
        disconnect()
        connect()
    }

    fun disconnect() {
        heartbeatTask?.cancel(false)
        webSocket?.let {
            if (isConnected) it.send(StompMessage("DISCONNECT", emptyMap(), null).compile(legacyWhitespace))
            it.close(1000, null)
        }
        webSocket = null
        isConnected = false
    }

    fun send(destination: String, data: String?): Completable = Completable.fromAction {
        check(sendFrame("SEND", mapOf("destination" to destination), data)) { "Not connected" }
    }

    /** Subscribes on the first subscriber and unsubscribes when it goes. */
    fun topic(destination: String): Flowable<StompMessage> {
        val id = UUID.randomUUID().toString()
        return messages.toFlowable(BackpressureStrategy.BUFFER)
            .filter { it.command == "MESSAGE" && it.findHeader("subscription") == id }
            .doOnSubscribe { sendFrame("SUBSCRIBE", mapOf("id" to id, "destination" to destination, "ack" to "auto")) }
            .doOnCancel { sendFrame("UNSUBSCRIBE", mapOf("id" to id)) }
    }

    private fun sendFrame(command: String, headers: Map<String, String>, payload: String? = null): Boolean =
        webSocket?.send(StompMessage(command, headers, payload).compile(legacyWhitespace)) ?: false

    private fun startHeartbeats() {
        val period = listOf(clientHeartbeatMs, serverHeartbeatMs).filter { it > 0 }.minOrNull() ?: return
        heartbeatTask?.cancel(false)
        heartbeatTask = timer.scheduleAtFixedRate({
            if (clientHeartbeatMs > 0) webSocket?.send("\n")
            if (serverHeartbeatMs > 0 && System.currentTimeMillis() - lastReceivedAt > serverHeartbeatMs * 3L) {
                lifecycleEvents.onNext(LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT))
            }
        }, period.toLong(), period.toLong(), TimeUnit.MILLISECONDS)
    }

    private fun closed(event: LifecycleEvent) {
        heartbeatTask?.cancel(false)
        webSocket = null
        isConnected = false
        lifecycleEvents.onNext(event)
    }
}
