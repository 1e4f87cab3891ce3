/*
 * Keeps a single STOMP-over-WebSocket connection, registers this device with the server when it
 * opens, and passes messages between devices of the same account. openWebSocket builds the client
 * and subscribes to its lifecycle. An OPENED event then records the account id, subscribes to the
 * account and private topics, and sends a JOIN message, in that order. Private messages are parsed
 * with Gson and go either into the device-list state flow or into the state and content event
 * flows that callers read through the getters. Outgoing helpers wrap a STOMP send into a Flow of
 * success flag and error text, and Rx subscriptions share one CompositeDisposable.
 */
package by.a1.common.api.websocket

import android.os.Build
import by.a1.common.TvApplication
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.auth.device.DeviceType
import by.a1.common.api.websocket.model.ChangeMessageModel
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.ContentMessageFromDevice
import by.a1.common.api.websocket.model.MessageModel
import by.a1.common.api.websocket.model.ReceiveMessage
import by.a1.common.api.websocket.model.SendMessageToDevice
import by.a1.common.api.websocket.model.StateReceiver
import by.a1.common.api.websocket.model.mapStringToDeviceState
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import com.google.gson.GsonBuilder
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.toJsonString
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent

/**
 * State lives in plain fields shared by lifecycle callbacks observed on the main thread and by
 * coroutines launched on Dispatchers.IO.
 */
object WebSocketClient {
    private const val TAG = "WebSocketClient"
    /**
     * SEND_ constants are server destinations passed to send; CHANNEL_ constants are topics passed
     * to topic.
     */
    private const val SEND_MESSAGE_ADD_USER = "/voka-proxy/exchange.addUser"
    private const val SEND_MESSAGE_DEVICE = "/voka-proxy/exchange.sendMessage"
    private const val SEND_CONTENT_TO_DEVICE = "/voka-proxy/exchange.sendContentMessage"
    private const val SEND_MANAGEMENT_DEVICE = "/voka-proxy/exchange.sendManagementMessage"
    private const val SEND_MESSAGE_CHANGE_STATE = "/voka-proxy/exchange.changeState"
    private const val SEND_MESSAGE_CHANGE_PROFILE = "/voka-proxy/exchange.changeProfileId"
    private const val SEND_MESSAGE_CHANGE_NAME = "/voka-proxy/exchange.changeName"

    /**
     * The %s is filled with idAccount in connectToChannel, so account "user1" subscribes to
     * "/exchange/user1".
     */
    private const val CHANNEL_ACCOUNT = "/exchange/%s"
    private const val CHANNEL_PRIVATE = "/user/exchange/private-message"

    private const val URL_WEB_SOCKET_DEV = "wss://bigscreen.media.example/ws"
    private const val URL_WEB_SOCKET = "wss://bigscreen.media.example/ws"

    private const val CODE_CLOSE_NORMAL = 1000
    /**
     * Null until the first openWebSocket, then replaced by a new client on each rebuild;
     * closeWebSocket disconnects it but keeps the reference.
     */
    private var stompClient: StompClient? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Empty until the first OPENED event sets it through subscribeAccountId, so messages sent
     * before then carry an empty account id.
     */
    private var idAccount = ""
    private var currentDevice: Device? = null
    /**
     * A state flow keeps the last list, so a new collector gets the current devices at once; each
     * DEVICES message replaces the whole list.
     */
    private val listDevices =
        MutableStateFlow<List<by.a1.common.api.websocket.model.Device>>(emptyList())
    private var advertisingId: AdvertisingIdClient.AdInfo? = null
    private val isConnected = MutableStateFlow(false)
    private val stateReceiver = eventFlow<StateReceiver>()
    private val messageWithContentReceiver =
        eventFlow<ContentMessageFromDevice>()
    private val screenSharingEnable = MutableStateFlow(false)

    /**
     * Counts reconnect attempts since the last OPENED event or rebuild. With the limit of 3, the
     * first three ERROR or CLOSED events each call reconnect (count 0 to 3), and the fourth only
     * emits a disconnected status without reconnecting.
     */
    private var countReconnect = 0

    fun openWebSocket() {
        // The flag only adds a log line; the connection is opened whether or not sharing is
        // enabled.
        if (!screenSharingEnable.value) {
            sendLog("Screen sharing disable from config")
        }
        // A new client is built only when none is connected, after the old one and its
        // subscriptions are dropped; otherwise the call only logs. The advertising id and
        // currentDevice are refreshed on each such rebuild.
        if (stompClient?.isConnected != true) {
            // Subscriptions are cleared before the old client is disconnected, so the old
            // lifecycle handler cannot see that disconnect as CLOSED and call reconnect on it.
            clearDisposable()
            stompClient?.disconnect()
            countReconnect = 0
            // When no advertising info comes back, the device is built with a null ifa.
            advertisingId =
                AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.instance)
            currentDevice = Device(
                deviceId = DeviceInfo.id,
                ifa = advertisingId?.advertisingId
            )
            sendLog("web socket connecting $URL_WEB_SOCKET....")
            stompClient =
                Stomp.over(Stomp.ConnectionProvider.OKHTTP, URL_WEB_SOCKET).apply {
                    // Both heartbeats are 1000 ms; a missed server heartbeat only produces the
                    // FAILED_SERVER_HEARTBEAT branch below, which just logs.
                    withClientHeartbeat(1000)
                    withServerHeartbeat(1000)
                    setLegacyWhitespace(true)
                    // Events are observed on the main thread, so the handler's changes to
                    // countReconnect and idAccount run there.
                    val lifecycleDisposable = lifecycle()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            when (it.type) {
                                // The order matters: subscribeAccountId must set idAccount before
                                // connectToChannel formats it into the topic and
                                // handleOpenWebSocket puts it into the JOIN message. Resetting
                                // countReconnect restores the full retry budget after a successful
                                // open.
                                LifecycleEvent.Type.OPENED -> {
                                    emitConnectStatus(true)
                                    subscribeAccountId()
                                    connectToChannel()
                                    handleOpenWebSocket()
                                    sendLog("Open")
                                    countReconnect = 0
                                }

                                // ERROR and CLOSED draw on the same retry budget, so a mix of the
                                // two still stops after three reconnects.
                                LifecycleEvent.Type.ERROR -> {
                                    if (countReconnect < 3) {
                                        stompClient?.reconnect()
                                        countReconnect++
                                    } else {
                                        emitConnectStatus(false)
                                    }
                                    sendLog("Error, error message => ${it.exception}, ${it.message}")
                                }

                                LifecycleEvent.Type.CLOSED -> {
                                    if (countReconnect < 3) {
                                        stompClient?.reconnect()
                                        countReconnect++
                                    } else {
                                        emitConnectStatus(false)
                                    }
                                    sendLog("CLOSED => event  -> ${it.message}, ${it.exception}")
                                }

                                LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT -> {
                                    sendLog("FAILED_SERVER_HEARTBEAT")
                                }

                                else -> {}
                            }
                        }, {
                            sendLog("Error, error message => ${it.printStackTrace()}")
                        })
                    addDisposable(lifecycleDisposable)
                }
            // connect is called only after the lifecycle subscription is set up inside apply, so
            // the handler is in place before the connection starts.
            stompClient?.connect()
        } else {
            // With a live connection nothing is rebuilt, and currentDevice and the advertising id
            // keep their earlier values.
            sendLog("web socket connected")
        }
    }

    /**
     * tryEmit on a MutableStateFlow always succeeds; the launch only moves that assignment onto an
     * IO thread.
     */
    fun setScreenSharingEnable(isEnable: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            screenSharingEnable.tryEmit(isEnable)
        }
    }
    /**
     * The mutable flow itself is returned, so callers can also set its value directly.
     */
    fun screenSharingIsEnable(): MutableStateFlow<Boolean> {
        return screenSharingEnable
    }

    private fun emitConnectStatus(connected: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            isConnected.tryEmit(connected)
        }
    }

    /**
     * Falls back to the literal account "test" when no username is available, and that value then
     * names the account topic.
     */
    private fun subscribeAccountId(): String {
        val account = UserInfo.account?.username ?: "test"
        idAccount = account
        return account
    }

    /**
     * Nothing is sent if currentDevice is null; the profile id is empty when there is no current
     * profile.
     */
    private fun handleOpenWebSocket() {
        currentDevice?.let {
            // The wire-model device takes the id and model positionally from the auth device.
            val device = by.a1.common.api.websocket.model.Device(it.deviceId, it.model)
            val message = MessageModel(
                type = "JOIN",
                deviceSender = device,
                idAccount = idAccount,
                idProfile = UserInfo.profile?.id ?: ""
            )
            sendLog("AddUser message: ${message.toJsonString()}")
            stompClient?.let { client ->
                val lifecycleDisposable = client.send(
                    SEND_MESSAGE_ADD_USER,
                    message.toJsonString()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        sendLog("send message to add user")
                    }, {
                        sendLog("Error, error message => ${it.message} \n stackTrace: ${it.printStackTrace()}")
                    })
                addDisposable(lifecycleDisposable)
            }
        }
    }

    /**
     * Messages on the account topic are only logged; all routing happens on the private topic
     * below.
     */
    private fun connectToChannel() {
        stompClient?.let { client ->
            val accountDisposable = client.topic(String.format(CHANNEL_ACCOUNT, idAccount))
                .subscribeOn(Schedulers.io())
                .subscribe({ topicMessage ->
                    sendLog("public channel message ${topicMessage.payload}")
                }, {
                    sendLog("Error channel account => ${it.printStackTrace()}")
                })
            addDisposable(accountDisposable)

            val privateDisposable = client.topic(CHANNEL_PRIVATE)
                .subscribeOn(Schedulers.io())
                .subscribe({ topicMessage ->
                    sendLog("private channel message $topicMessage")
                    val receiveMessage = GsonBuilder().create()
                        .fromJson(topicMessage.payload, ReceiveMessage::class.java)
                    // content.type picks the handler: for "DEVICES" the payload is cast to a list
                    // of string maps, for "MESSAGE" it is cast to a String and passed on with the
                    // sender, and any other type is ignored.
                    when (receiveMessage.content.type) {
                        "DEVICES" -> getConnectedDeviceList(
                            receiveMessage.content.message as List<Map<String, String>>
                        )

                        "MESSAGE" -> getReceivedMessage(
                            receiveMessage.content.message as String,
                            receiveMessage.deviceSender
                        )
                    }
                }, {
                    sendLog("Error channel account private => ${it.message}")
                })
            addDisposable(privateDisposable)
        }
    }

    fun getDevicesList(): MutableStateFlow<List<by.a1.common.api.websocket.model.Device>> = listDevices

    fun getConnectedStatus() = isConnected
    fun getStateReceiver() = stateReceiver
    fun getMessageFromDevice() =
        messageWithContentReceiver

    /**
     * An empty id tells the two kinds apart. A payload like {"id":"","state":...} is parsed again
     * as a StateReceiver and emitted on stateReceiver. One with a non-empty id is stamped with the
     * sender device and emitted as content.
     */
    private fun getReceivedMessage(
        message: String,
        deviceSender: by.a1.common.api.websocket.model.Device
    ) {
        val messageData = GsonBuilder().create()
            .fromJson(message, ContentMessageFromDevice::class.java)
        if (messageData.id.isEmpty()) {
            val messageState = GsonBuilder().create().fromJson(message, StateReceiver::class.java)
            CoroutineScope(Dispatchers.IO + stubExceptionHandler).launch {
                stateReceiver.tryEmit(messageState)
            }
        } else {
            messageData.deviceSender = deviceSender
            CoroutineScope(Dispatchers.IO + stubExceptionHandler).launch {
                messageWithContentReceiver.tryEmit(messageData)
            }
            sendLog("message from another device => $messageData")
        }
    }

    /**
     * Missing map keys become empty strings, and deviceType is lowercased, so "SMARTTV" is stored
     * as "smarttv". runCatching catches failures while mapping entries; those are only logged, and
     * listDevices keeps its previous list.
     */
    private fun getConnectedDeviceList(messageWithList: List<Map<String, String>>) {
        runCatching {
            val messageList = messageWithList.map { map ->
                val id = map["id"].orEmpty()
                val name = map["name"].orEmpty()
                val state =
                    mapStringToDeviceState(map["state"].orEmpty())
                val idProfile = map["idProfile"].orEmpty()
                val deviceType =
                    map["deviceType"].orEmpty().lowercase()

                by.a1.common.api.websocket.model.Device(
                    id = id,
                    name = name,
                    state = state,
                    idProfile = idProfile,
                    deviceType = deviceType
                )
            }
            messageList
        }.onSuccess {
            CoroutineScope(Dispatchers.IO + stubExceptionHandler).launch {
                // Each device is copied into a new instance with the same five fields before
                // filtering.
                val newList = it.map { device ->
                    by.a1.common.api.websocket.model.Device(
                        id = device.id,
                        name = device.name,
                        state = device.state,
                        idProfile = device.idProfile,
                        deviceType = device.deviceType
                    )
                }
                // only TVs and set-top boxes are listed
                val filteredList = newList.filter { device ->
                    device.type in listOf(DeviceType.SMARTTV, DeviceType.STB)
                }
                // Only devices whose type property is SMARTTV or STB reach listDevices, so an
                // empty list is published when none match.
                listDevices.tryEmit(filteredList)
            }
            sendLog("deviceList: ${it.map { map -> map.name }}")
        }.onFailure {
            sendLog("deviceList error: ${it.printStackTrace()}")
        }
    }

    /**
     * Disconnects and emits false only when connected, but clears subscriptions in every case. A
     * later openWebSocket then rebuilds, because the client no longer reports connected.
     */
    fun closeWebSocket() {
        if (stompClient?.isConnected == true) {
            stompClient?.disconnect()
            emitConnectStatus(false)
        }
        clearDisposable()
    }

    /**
     * The result flow is returned at once and receives a single pair later from the Rx callback:
     * (true, "") on success, or (false, reason) on failure or when no client exists. Whether a
     * caller that starts collecting late still sees it depends on how eventFlow buffers. This send
     * subscription is not added to compositeDisposable.
     */
    private fun sendMessage(where: String, message: String): Flow<Pair<Boolean, String>> {
        val result = eventFlow<Pair<Boolean, String>>()
        CoroutineScope(Dispatchers.IO + stubExceptionHandler).launch {
            val client = stompClient
            if (client != null) {
                client.send(where, message)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        result.tryEmit(Pair(true, ""))
                    }, {
                        result.tryEmit(Pair(false, it.message ?: "error not created"))
                    })
            } else {
                result.tryEmit(Pair(false, "Client not created"))
            }
        }
        return result
    }

    fun sendMessageDevice(
        deviceReceiver: by.a1.common.api.websocket.model.Device,
        contentMessage: ContentMessage,
    ): Flow<Pair<Boolean, String>> {
        val where = String.format(SEND_MESSAGE_DEVICE, deviceReceiver.id)
        // The sender is built from currentDevice, with empty id and model before the first
        // openWebSocket.
        val device =
            by.a1.common.api.websocket.model.Device(currentDevice?.deviceId ?: "", currentDevice?.model ?: "")
        val content = contentMessage.toJsonString()
        val message = SendMessageToDevice(
            type = "EXCHANGE",
            deviceSender = device,
            deviceReceiver = deviceReceiver,
            idAccount = idAccount,
            content = content
        )
        sendLog("send device message: ${message.toJsonString()}")
        return sendMessage(where, message.toJsonString())
    }

    fun sendContentMessage(
        deviceReceiver: by.a1.common.api.websocket.model.Device,
        contentMessage: ContentMessage,
    ): Flow<Pair<Boolean, String>> {
        // The sender name comes from the "name_device" preference, which defaults to Build.MODEL;
        // a stored empty value is replaced by the current device model before use.
        val name = StringPreference("name_device", Build.MODEL)
        if (name.value.isEmpty()) name.value = currentDevice?.model
        // The sender id is the deviceId, as in sendMessageDevice.
        val device =
            by.a1.common.api.websocket.model.Device(currentDevice?.deviceId ?: "", name.value)
        val content = contentMessage.toJsonString()
        val message = SendMessageToDevice(
            type = "EXCHANGE",
            deviceSender = device,
            deviceReceiver = deviceReceiver,
            idAccount = idAccount,
            content = content
        )
        sendLog("send device content: ${message.toJsonString()}")
        return sendMessage(SEND_CONTENT_TO_DEVICE, message.toJsonString())
    }

    /**
     * The state travels as its enum constant name inside the key field.
     */
    fun changeDeviceState(
        deviceState: by.a1.common.api.websocket.model.Device.DeviceState
    ): Flow<Pair<Boolean, String>> {
        return sendMessage(
            SEND_MESSAGE_CHANGE_STATE,
            ChangeMessageModel(key = deviceState.name).toJsonString()
        )
    }

    fun changeDeviceName(deviceName: String): Flow<Pair<Boolean, String>> {
        return sendMessage(
            SEND_MESSAGE_CHANGE_NAME,
            ChangeMessageModel(key = deviceName).toJsonString()
        )
    }

    fun changeProfile(profileId: String): Flow<Pair<Boolean, String>> {
        return sendMessage(
            SEND_MESSAGE_CHANGE_PROFILE,
            ChangeMessageModel(key = profileId).toJsonString()
        )
    }

    /**
     * Unlike the other senders, this returns a cold Completable that does nothing until the caller
     * subscribes; with no client it fails with "Client not created".
     */
    fun sendMessageEcho(message: String): Completable =
        stompClient?.send("/voka-proxy/exchange.sendEchoMessage/", message)
            ?.subscribeOn(Schedulers.io())
            ?: Completable.error(Throwable("Client not created"))

    private fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    private fun removeDisposable(disposable: Disposable) {
        compositeDisposable.remove(disposable)
    }

    /**
     * clear disposes every held subscription but leaves the container usable for the next
     * openWebSocket.
     */
    private fun clearDisposable() {
        compositeDisposable.clear()
    }

    /**
     * The body is empty, so log calls print nothing of their own, though their argument strings
     * are still built.
     */
    private fun sendLog(message: String){}
}
