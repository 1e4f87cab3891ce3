/*
 * Keeps a STOMP-over-WebSocket session open to a fixed URL for one account, retrying failed
 * connections, and routes incoming private messages into a device list and a content flow.
 * connect() records the account and device identity, then launches connectWithRetry, which builds
 * a StompSession per attempt and watches its connectedFlow. Each time that flow turns true, the
 * client subscribes to the account and private channels and sends a JOIN message. Private frames
 * go through parseMessage to updateDeviceList or emitSharedData. Outgoing commands go through
 * sendMessage on the current session, and disconnect() stops the retry loop and closes the session
 * in the background.
 */
package com.talnemex.common.api.websocket

import by.a1.common.TvApplication
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.device.DeviceType
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.utils.advertising.google.AdIdInfo
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import by.a1.coroutines.AppDispatchers
import com.google.gson.GsonBuilder
import com.talnemex.common.api.websocket.model.ChangeMessageModel
import com.talnemex.common.api.websocket.model.ContentMessage
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice
import com.talnemex.common.api.websocket.model.MessageModel
import com.talnemex.common.api.websocket.model.ReceiveMessage
import com.talnemex.common.api.websocket.model.SendMessage
import com.talnemex.common.api.websocket.model.parseDeviceState
import com.talnemex.common.api.websocket.stomp.StompLifecycleEvent
import com.talnemex.common.api.websocket.stomp.StompSession
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.utils.toJsonString
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.websocket.WebSockets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.InjectConstructor

/**
 * Toothpick injects the constructor; the use cases supply the device id and the current profile
 * id, and the dispatchers supply the io dispatcher for the scope and for every StompSession.
 */
@InjectConstructor
class WebSocketClient(
    private val userUseCase: UserUseCase,
    private val deviceInfoUseCase: DeviceInfoUseCase,
    private val dispatchers: AppDispatchers
) {
    companion object {
        private const val WEB_SOCKET_URL = "wss://bigscreen.example/ws"
    }

    /**
     * SupervisorJob keeps one failing child coroutine, such as a subscription or a send, from
     * cancelling the scope or its siblings; the element from createExceptionHandler is part of
     * every launched coroutine's context.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io + createExceptionHandler())
    /**
     * Runs connectWithRetry; connect() replaces it and disconnect() cancels and clears it.
     */
    private var connectJob: Job? = null
    private var adIdInfo: AdvertisingIdClient.AdInfo? = null
    /**
     * Replaced on every retry iteration; disconnect clears it only if no newer session has taken
     * its place.
     */
    private var session: StompSession? = null
    /**
     * Counts attempts for connectWithRetry; it is reset at loop start, on every successful
     * connection, and after the retries run out.
     */
    private var reconnectAttempts = 0
    /**
     * Built on first use, so one HttpClient is shared by every StompSession this client creates.
     */
    private val httpClient by lazy { createHttpClient() }
    private var device: Device? = null
    /**
     * Holds the subscription collectors; they are cancelled before resubscribing and in
     * disconnect, so a reconnect never leaves two collectors on one channel.
     */
    private val jobs = mutableListOf<Job>()
    /**
     * Stays empty until connect receives a non-blank id; it is used in the account channel name
     * and in outgoing messages.
     */
    private var accountId = ""

    /**
     * Holds the last device list from a DEVICES message, filtered to smart TVs.
     */
    private val devicesState =
        MutableStateFlow<List<com.talnemex.common.api.websocket.model.Device>>(emptyList())
    private val connectedState = MutableStateFlow(false)
    private val messageFlow = createSharedFlow<ReceiveMessage>()
    /**
     * There is no replay and one buffered slot; with DROP_LATEST, a tryEmit while the slot is
     * still full discards the new message, so a slow collector keeps the older content.
     */
    val contentFlow = MutableSharedFlow<ContentMessageFromDevice>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    private val screenSharingState = MutableStateFlow(false)
    /**
     * connect() sets it to CONNECTING and updateConnectedState sets CONNECTED or DISCONNECTED;
     * connect and the retry loop read it to decide whether to return early or stop.
     */
    private var connectState = StateConnectWebSocket.DISCONNECTED

    /**
     * ------------------Data WebSocket practice
     */

    private fun createHttpClient(): HttpClient =
        HttpClient(OkHttp) {
            configureHttpClient(this)
        }

    private fun configureHttpClient(config: HttpClientConfig<*>) {
        config.install(WebSockets)
    }

    /**
     * Decodes a private frame into ReceiveMessage and branches on content.type; unknown types and
     * MANAGMENT do nothing. Any exception, from malformed JSON or a failed cast, is caught, so a
     * bad frame never ends the subscription collector that called this.
     */
    private fun parseMessage(jsonMessage: String) {
        try {
            val gson = GsonBuilder().create()
            val message: ReceiveMessage = gson.fromJson(jsonMessage, ReceiveMessage::class.java)
            val content = message.content

            when (content.type) {
                "MANAGMENT" -> {

                }

                "DEVICES" -> {
                    val devices =
                        (content.message as List<Map<String, String>>)
                    updateDeviceList(devices)
                }

                "CONTENT" -> {
                    // For CONTENT the message field is itself a JSON string, so it is decoded a
                    // second time into ContentMessage before being forwarded with the sender
                    // device.
                    val params = content.message as String
                    val contentMessage: ContentMessage =
                        gson.fromJson<ContentMessage>(params, ContentMessage::class.java)
                    emitSharedData(contentMessage, message.deviceSender)
                }

                "MESSAGE" -> {
                    log("message before convert from another device => ${content.message.toString()}")
                }

            }
        } catch (e: Exception) {
            log("Error parsing private message: ${e.message}")
        }
    }
    // end --- Data WebSocket practice


    fun connect(accountId: String) {
        // With a blank id the client disconnects only if the session reports connected, and never
        // starts a new attempt.
        if (accountId.isBlank()) {
            log("accountId empty \u2192 skip")
            if(session?.connectedFlow?.value ?: false) {
                disconnect()
            }
            return
        }
        // The early return needs both the session's connectedFlow to be true and the state to be
        // CONNECTING or CONNECTED. During a first attempt connectedFlow is still false, so a
        // second call cancels that attempt and starts over.
        if (session?.connectedFlow?.value ?: false && (connectState == StateConnectWebSocket.CONNECTING || connectState == StateConnectWebSocket.CONNECTED)) {
            log("web socket connected")
            return
        }

        this.accountId = accountId
        log("currentAccount name = > $accountId")

        connectState = StateConnectWebSocket.CONNECTING
        // The advertising id is fetched inside connect itself, before any coroutine starts; its id
        // becomes the device's ifa, or null when no info is returned.
        adIdInfo =
            AdvertisingIdClient.getAdvertisingIdInfo(TvApplication.instance)
        device = Device(
            deviceId = deviceInfoUseCase.getDeviceInfo(),
            type = DeviceType.ANDROIDTV.value,
            ifa = adIdInfo?.advertisingId
        )

        log("web socket connecting $WEB_SOCKET_URL....")

        // Stops any previous retry loop so that a single connectWithRetry drives the session.
        connectJob?.cancel()

        connectJob = scope.launch {
            connectWithRetry(WEB_SOCKET_URL)
        }
    }

    // Logging is disabled.
    private fun log(message: String) {
    }

    /**
     * Returns at once; the send runs in scope and emits one Pair, (true, "") on success or (false,
     * reason) when there is no session or the send throws.
     */
    private fun sendMessage(where: String, message: String): Flow<Pair<Boolean, String>> {
        val statusFlow = createSharedFlow<Pair<Boolean, String>>()
        scope.launch {
            try {
                val currentSession = session
                if (currentSession == null) {
                    statusFlow.tryEmit(Pair(false, "Client not created"))
                    return@launch
                }
                currentSession.sendMessage(where, message)
                statusFlow.tryEmit(Pair(true, ""))
            } catch (e: Exception) {
                statusFlow.tryEmit(Pair(false, e.message ?: "error not created"))
            }
        }
        return statusFlow
    }

    fun sendButtonInput(
        message: ContentMessageFromDevice,
        buttonInput: Int
    ): Flow<Pair<Boolean, String>> {
        // The identity comes from the device captured by connect; before the first connect the id
        // and name are empty strings.
        val sender = com.talnemex.common.api.websocket.model.Device(
            id = device?.deviceId ?: "",
            name = device?.model ?: "",
            deviceType = DeviceType.ANDROIDTV.value,
            idProfile = userUseCase.getCurrentProfile()?.id ?: ""
        )
        // The content is serialized to a JSON string nested inside the SendMessage JSON, the same
        // nesting parseMessage decodes for CONTENT.
        val receiver = ContentMessage(
            id = message.id,
            title = message.title,
            type = message.type,
            poster = message.poster
        )
        return sendMessage(
            "/voka-proxy/exchange.sendButtonInput",
            SendMessage(
                type = "EXCHANGE",
                idAccount = accountId,
                deviceSender = sender,
                submitClicked = buttonInput,
                idProfile = userUseCase.getCurrentProfile()?.id,
                content = receiver.toJsonString()
            ).toJsonString()
        )
    }

    /**
     * Runs each time connectedFlow turns true. Frames from the account channel are only logged,
     * while private frames feed parseMessage; an exception from either subscription ends only that
     * one collector.
     */
    private fun subscribeToChannels(session: StompSession) {
        jobs.forEach { it.cancel() }
        jobs.clear()

        jobs.add(scope.launch {
            try {
                session.subscribe(String.format("/exchange/%s", accountId))
                    .collect { frame ->
                        log("public channel message ${frame.body}")
                    }
            } catch (e: Exception) {
                log("Error channel account => ${e.message}")
            }
        })

        jobs.add(scope.launch {
            try {
                session.subscribe("/user/exchange/private-message")
                    .collect { frame ->
                        log("private channel message ${frame.body}")
                        parseMessage(frame.body)
                    }
            } catch (e: Exception) {
                log("Error channel account private => ${e.message}")
            }
        })
    }

    fun changeName(deviceName: String): Flow<Pair<Boolean, String>> {
        return sendMessage(
            "/voka-proxy/exchange.changeName",
            ChangeMessageModel(deviceName).toJsonString()
        )
    }

    /**
     * Only the enum constant's name is sent, wrapped in ChangeMessageModel like the other change
     * commands.
     */
    fun changeState(deviceState: com.talnemex.common.api.websocket.model.Device.DeviceState): Flow<Pair<Boolean, String>> {
        return sendMessage(
            "/voka-proxy/exchange.changeState",
            ChangeMessageModel(deviceState.name).toJsonString()
        )
    }

    fun changeProfileId(profileId: String): Flow<Pair<Boolean, String>> {
        return sendMessage(
            "/voka-proxy/exchange.changeProfileId",
            ChangeMessageModel(profileId).toJsonString()
        )
    }

    fun disconnect() {
        // Cancelling the connect job first keeps the retry loop from building a new session while
        // the old one closes.
        connectJob?.cancel()
        connectJob = null
        jobs.forEach { it.cancel() }
        jobs.clear()
        // Closing runs NonCancellable and is capped at 1000 ms, with failures swallowed. The
        // session is cleared only after that attempt, and only if no newer session replaced it.
        val closingSession = session
        scope.launch {
            withContext(NonCancellable) {
                withTimeoutOrNull(1000) {
                    runCatching { closingSession?.disconnect() }
                }
            }
            if (session === closingSession) session = null
        }
        // The connected state becomes false and DISCONNECTED at once, before the background close
        // finishes; that DISCONNECTED value is what ends the retry loop.
        updateConnectedState(false)
        log("websocket close")
    }

    /**
     * Trace: each attempt whose connect returns increments the counter, waiting 2000 ms while it
     * is at most 3. When it reaches 4, state is set to DISCONNECTED and the counter reset, so the
     * loop makes one more attempt. If that attempt never connects, the DISCONNECTED check then
     * breaks.
     */
    private suspend fun connectWithRetry(url: String) {
        reconnectAttempts = 0

        while (reconnectAttempts <= 3) {
            val currentSession = StompSession(
                client = httpClient,
                url = url,
                dispatchers = dispatchers,
                outgoingHeartbeat = 5000L,
                incomingHeartbeat = 5000L
            )
            this.session = currentSession

            val lifecycleJob = scope.launch {
                currentSession.sharedEvents.collect { event ->
                    onLifecycleEvent(event)
                }
            }

            val connectedJob = scope.launch {
                currentSession.connectedFlow.collect { connected ->
                    if (connected) {
                        // A successful connection restores the full set of retries for any later
                        // drop.
                        reconnectAttempts = 0
                        updateConnectedState(true)
                        subscribeToChannels(currentSession)
                        handleOpenWebSocket(currentSession)
                    }
                }
            }
            // Once connect returns, both per-session collectors are cancelled so they cannot react
            // to a stale session.
            currentSession.connect(scope)
            lifecycleJob.cancel()
            connectedJob.cancel()

            // The loop ends here when disconnect(), or exhausted retries, left the state
            // DISCONNECTED; a dropped session that had connected is still CONNECTED and gets
            // retried.
            if(connectState == StateConnectWebSocket.DISCONNECTED) { break }

            reconnectAttempts++
            if (reconnectAttempts <= 3) {
                log("Reconnecting... attempt $reconnectAttempts/3")
                delay(2000)
            } else {
                updateConnectedState(false)
                reconnectAttempts = 0
                log("Max reconnect attempts reached")
            }
        }
    }

    /**
     * The only place that moves the state to CONNECTED, and the one both disconnect and the retry
     * loop use for DISCONNECTED.
     */
    private fun updateConnectedState(isEnable: Boolean) {
        connectedState.tryEmit(isEnable)
        connectState =
            if (isEnable) StateConnectWebSocket.CONNECTED else StateConnectWebSocket.DISCONNECTED
    }

    fun setScreenSharingEnable(isEnable: Boolean) {
        scope.launch {
            screenSharingState.tryEmit(isEnable)
        }
    }

    /**
     * Missing keys become empty strings and deviceType is lowercased. If mapping throws, onFailure
     * runs and devicesState keeps its previous list. On success each device is rebuilt
     * positionally and only those whose getType() is SMARTTV are published.
     */
    private fun updateDeviceList(devices: List<Map<String, String>>) {
        var deviceList: List<com.talnemex.common.api.websocket.model.Device> = emptyList()
        runCatching {
            deviceList = devices.map {
                com.talnemex.common.api.websocket.model.Device(
                    id = it["id"] ?: "",
                    name = it["name"] ?: "",
                    state = parseDeviceState(it["state"] ?: ""),
                    idProfile = it["idProfile"] ?: "",
                    deviceType = (it["deviceType"] ?: "").lowercase()
                )
            }
        }.onSuccess {
            scope.launch {
                devicesState.tryEmit(
                    deviceList.map {
                        com.talnemex.common.api.websocket.model.Device(
                            it.id, it.name, it.state, it.idProfile, it.deviceType
                        )
                    }.filter { it.getType() == DeviceType.SMARTTV }
                )
            }
            log("deviceList: $deviceList")
        }.onFailure { e ->
            log("deviceList error: ${e.stackTraceToString()}")
        }
    }

    // End ---- Data WebSocket practice

    /**
     * Send new data into shared flow [contentFlow]
     */
    fun emitSharedData(message: ContentMessage, device: com.talnemex.common.api.websocket.model.Device) {
        scope.launch {
            contentFlow.tryEmit(
                ContentMessageFromDevice(
                    id = message.id, title = message.title,
                    poster = message.poster, type = message.type,
                    deviceSender = device
                )
            )
        }
    }

    /**
     * Only logs; connection state changes come from connectedFlow, not from these events.
     */
    private fun onLifecycleEvent(event: StompLifecycleEvent) {
        when (event) {
            is StompLifecycleEvent.Opened -> {
                log("Open")
            }
            is StompLifecycleEvent.Error -> {
                log("Error, error message => ${event.exception?.message}")
            }
            is StompLifecycleEvent.Closed -> {
                log("CLOSED")
            }

            is StompLifecycleEvent.FailedServerHeartbeat -> {
                log("FAILED_SERVER_HEARTBEAT")
            }
        }
    }

    /**
     * Sends JOIN to addUser after each successful connection and returns without sending if
     * connect has not yet set a device; the profile id is read at send time.
     */
    private fun handleOpenWebSocket(currentSession: StompSession) {
        val seneder = device?.let {
            com.talnemex.common.api.websocket.model.Device(
                id = it.deviceId,
                name = it.model,
                deviceType = DeviceType.ANDROIDTV.value,
                idProfile = userUseCase.getCurrentProfile()?.id ?: ""
            )
        } ?: return

        MessageModel(
            type = "JOIN",
            deviceSender = seneder,
            idAccount = accountId,
            idProfile = userUseCase.getCurrentProfile()?.id ?: ""
        ).also {
            log("AddUser message: ${it.toJsonString()}")
            scope.launch {
                try {
                    currentSession.sendMessage(
                        "/voka-proxy/exchange.addUser",
                        it.toJsonString()
                    )
                    log("send message to add user")
                } catch (e: Exception) {
                    log("Error, error message => ${e.message}\nstackTrace: ${e.stackTraceToString()}")
                }
            }
        }
    }
}
