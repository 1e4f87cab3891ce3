/*
 * Runs a STOMP client over a Ktor WebSocket. connect opens the socket, sends CONNECT and then
 * suspends on a receive loop until the socket ends, while handleFrame routes each incoming text
 * frame. A CONNECTED reply sets connectedFlow to true and may start a heartbeat job whose period
 * comes from the negotiated heart-beat header. MESSAGE frames go, by their destination header, to
 * a per-destination SharedFlow that subscribe creates, and lifecycle events go to sharedEvents.
 * The socket, the jobs, the scope and the subscriptions map are mutable state shared by these
 * methods without locking, and subscribe and sendMessage only reach the server after connect has
 * set the socket.
 */
package com.talnemex.common.api.websocket.stomp

import by.a1.coroutines.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class StompSession(
    private val client: HttpClient,
    private val url: String,
    private val dispatchers: AppDispatchers,
    private val outgoingHeartbeat: Long,
    private val incomingHeartbeat: Long,
) {
    private var socket: WebSocketSession? = null
    private var receiveJob: Job? = null
    private var heartbeatJob: Job? = null

    private var subscriptionCounter = 0

    /**
     * With no replay, a collector sees only events emitted after it starts collecting; with 16
     * extra slots and DROP_OLDEST, tryEmit never fails and discards the oldest buffered event when
     * collectors fall behind.
     */
    private val events = MutableSharedFlow<StompLifecycleEvent>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val connected = MutableStateFlow(false)

    /**
     * Keyed by destination rather than subscription id, so a second subscribe to the same
     * destination replaces the earlier flow and its collector receives nothing more.
     */
    private val subscriptions = mutableMapOf<String, MutableSharedFlow<StompFrame>>()

    val sharedEvents: SharedFlow<StompLifecycleEvent> get() = events
    val connectedFlow: StateFlow<Boolean> get() = connected

    suspend fun connect(scope: CoroutineScope) {
        // Stored so negotiateHeartbeat, which runs inside the receive loop, can launch the
        // heartbeat job in the caller's scope; the finally block clears it again.
        this.scope = scope
        try {
            client.webSocket(url) {
                socket = this
                events.tryEmit(StompLifecycleEvent.Opened)

                sendConnect()

                receiveJob = scope.launch {
                    receiveLoop()
                }
                // Joining keeps the webSocket block, and with it the connection, open until the
                // receive loop finishes.
                receiveJob?.join()
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller propagates instead of being reported as an
            // Error event.
            throw e
        } catch (e: Exception) {
            connected.value = false
            events.tryEmit(StompLifecycleEvent.Error(e))
        } finally {
            // Runs on every exit path, including the normal end of the receive loop, so Closed
            // always follows any Error event.
            connected.value = false
            events.tryEmit(StompLifecycleEvent.Closed)
            heartbeatJob?.cancel()
            this.scope = null
        }
    }

    suspend fun disconnect() {
        // The DISCONNECT send gets at most 1000 ms; on timeout withTimeoutOrNull returns null and
        // the teardown below still runs.
        withTimeoutOrNull(1000L) {
            try {
                sendFrame(StompFrame(StompCommand.DISCONNECT))
            } catch (e: Exception) {
                // we are disconnecting anyway, a failed DISCONNECT frame does not matter
            }
        }
        receiveJob?.cancel()
        heartbeatJob?.cancel()
        try {
            socket?.close()
        } catch (e: Exception) {
        }
        socket = null
        connected.value = false
        // Existing subscription flows are not completed; their collectors simply stop receiving
        // frames.
        subscriptions.clear()
    }

    private fun extractHost(url: String): String =
        url.removePrefix("wss://")
            .removePrefix("ws://")
            .substringBefore('/')
            .substringBefore(':')

    private fun handleFrame(raw: String) {
        // Skips blank text before parsing, such as a lone-newline heartbeat.
        if (raw.isBlank()) return
        val frame = StompFrame.parse(raw)
        when (frame.command) {
            StompCommand.CONNECTED -> {
                connected.value = true
                negotiateHeartbeat(frame)
            }

            StompCommand.MESSAGE -> {
                // A MESSAGE without a destination header, or for a destination with no
                // subscription, is dropped.
                val destination = frame.headers["destination"] ?: return
                subscriptions[destination]?.tryEmit(frame)
            }

            StompCommand.ERROR -> {
                events.tryEmit(StompLifecycleEvent.Error(RuntimeException("STOMP ERROR: ${frame.body}")))
            }

            else -> {
                //do nothing
            }
        }
    }

    private suspend fun receiveLoop() {
        // Returns at once if no socket is set, which also ends the join in connect.
        val session = socket ?: return
        try {
            // The loop ends when the incoming channel closes or a Close frame arrives; Ping frames
            // are ignored here.
            for (frame in session.incoming) {
                when (frame) {
                    is Frame.Text -> handleFrame(frame.readText())
                    is Frame.Ping -> {
                        // nothing here
                    }
                    is Frame.Close -> break
                    else -> {
                        // ignore other frames
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            events.tryEmit(StompLifecycleEvent.Error(e))
        }
    }

    private suspend fun sendFrame(frame: StompFrame) {
        socket?.send(Frame.Text(frame.toRawString()))
    }

    private suspend fun sendConnect() {
        sendFrame(
            StompFrame(
                StompCommand.CONNECT,
                mapOf(
                    "accept-version" to "1.1,1.2",
                    "heart-beat" to "$outgoingHeartbeat,$incomingHeartbeat",
                    "host" to extractHost(url)
                )
            )
        )
    }

    /**
     * The parameter named connected shadows the field, so inside this method connected is the
     * frame.
     */
    private fun negotiateHeartbeat(connected: StompFrame) {
        val header = connected.headers["heart-beat"] ?: return
        val serverDesired = header.split(',')
            .mapNotNull { it.trim().toLongOrNull() }
        val serverOutgoing = serverDesired.getOrNull(0) ?: 0L
        val serverIncoming = serverDesired.getOrNull(1) ?: 0L

        // Example: outgoingHeartbeat 10000 and a server header "0,15000" give serverIncoming
        // 15000, so actual is 15000 ms; if either side is 0, no heartbeat is sent.
        val actual = if (serverIncoming > 0 && outgoingHeartbeat > 0) {
            max(outgoingHeartbeat, serverIncoming)
        } else {
            0L
        }
        // clear old
        if (actual > 0) {
            // Cancels any earlier heartbeat job so a repeated CONNECTED does not leave two jobs
            // running.
            heartbeatJob?.cancel()
            scope?.let {
                heartbeatJob = it.launch(dispatchers.io) {
                    while (isActive) {
                        delay(actual)
                        try {
                            // The first beat goes out only after one full period.
                            socket?.send(Frame.Text("\n"))
                        } catch (e: Exception) {
                            // A failed send ends the job and reports the event, but the connection
                            // itself is left open here.
                            events.tryEmit(StompLifecycleEvent.FailedServerHeartbeat)
                            break
                        }
                    }
                }
            }
        }
    }

    private var scope: CoroutineScope? = null

    suspend fun subscribe(destination: String): SharedFlow<StompFrame> {
        // The counter is never reset, so ids stay unique across disconnects.
        val id = "sub-${subscriptionCounter++}"
        val flow = MutableSharedFlow<StompFrame>(
            replay = 0,
            extraBufferCapacity = 64,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
        // Registered before SUBSCRIBE is sent, but with no replay, frames that arrive before the
        // caller starts collecting are dropped.
        subscriptions[destination] = flow
        sendFrame(
            StompFrame(
                command = StompCommand.SUBSCRIBE,
                headers = mapOf("id" to id, "destination" to destination)
            )
        )
        return flow
    }

    suspend fun sendMessage(destination: String, json: String) {
        sendFrame(
            StompFrame(
                command = StompCommand.SEND,
                headers = buildMap {
                    put("destination", destination)
                    put("content-type", "application/json")
                },
                body = json
            )
        )
    }

    companion object
}
