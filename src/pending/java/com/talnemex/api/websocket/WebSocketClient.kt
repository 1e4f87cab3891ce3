/*
 * Keeps one STOMP-over-WebSocket session for the process and turns what arrives on it into streams
 * the rest of the app can subscribe to. openWebSocket checks the phone number and the config flag,
 * builds the client and watches its lifecycle; on OPENED it subscribes to the topics and sends a
 * JOIN announcement. Private-channel frames are parsed by their typeContent and pushed to
 * devicesSubject or to both content subjects, while the public senders map each request to a proxy
 * destination as JSON. Every subscription goes into one CompositeDisposable, which is cleared
 * before each new connect and on disconnect.
 */
package com.talnemex.api.websocket

import com.google.gson.GsonBuilder
import com.talnemex.api.ApiFeatures
import com.talnemex.api.DeviceInfo
import com.talnemex.api.websocket.model.ChangeMessageModel
import com.talnemex.api.websocket.model.ContentDeviceMessage
import com.talnemex.api.websocket.model.ContentMessage
import com.talnemex.api.websocket.model.Device
import com.talnemex.api.websocket.model.MessageModel
import com.talnemex.api.websocket.model.ReceiveMessage
import com.talnemex.api.websocket.model.StateServerConnection
import com.talnemex.api.websocket.model.mapStringToDeviceState
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.DeviceNameStorage
import com.talnemex.utils.JsonUtils
import df.Completable
import df.Flowable
import gf.CompositeDisposable
import gf.Disposable
import ff.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import nf.Schedulers
import sh.StompClient
import th.StompMessage
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.dto.LifecycleEvent

object WebSocketClient {
    /**
     * Null until an openWebSocket call passes its checks and replaced on each new connect; every
     * send goes through it, so sends made before then fall back to Completable.complete().
     */
    private var stompClient: StompClient? = null
    /**
     * Counts reconnects since the last OPENED and is shared by the ERROR and CLOSED branches.
     */
    private var reconnectAttempts = 0
    private var sessionFlag = false

    private val disposables = CompositeDisposable()

    /**
     * A BehaviorSubject replays the latest device list, so a subscriber that arrives after a
     * DEVICES frame still gets the current list.
     */
    private val devicesSubject: BehaviorSubject<List<Device>> = BehaviorSubject.create()
    /**
     * Receives every CONTENT message but only delivers it to current subscribers; contentMessages
     * below gets the same object and also replays the latest one to new subscribers.
     */
    private val contentSubject: PublishSubject<ContentMessage> = PublishSubject.create()
    private val contentMessages: BehaviorSubject<ContentMessage> = BehaviorSubject.create()
    /**
     * Moves to CONNECTING on each connect or reconnect attempt, to CONNECTED on OPENED, and to
     * DISCONNECTED once the retry limit is reached.
     */
    private val connectionStateSubject = BehaviorSubject.createDefault(StateServerConnection.DISCONNECTED)

    fun log(message: String) {
        // Logging is turned off; messages are dropped.
    }

    /**
     * Returns without connecting when there is no phone number or the config flag is off, and only
     * logs when the client is already connected.
     */
    fun openWebSocket() {
        val phoneNumber = ApiFeatures.changePasswordState()?.phone
        if (phoneNumber.isNullOrEmpty()) {
            log("web socket don't connected via mobile number")
            return
        }

        if (!ConfigManager.instance.webSocketEnabled) {
            log("web socket don't connected via config")
            return
        }

        if (stompClient?.isConnected != true) {
            // Old subscriptions are cleared before the old client is disconnected, so lifecycle
            // events from that shutdown no longer reach the handler below, which would call
            // reconnect.
            disposeAll()
            stompClient?.disconnect()
            reconnectAttempts = 0
            connectionStateSubject.onNext(StateServerConnection.CONNECTING)
            log("web socket connecting....")
            val client =
                Stomp.over(Stomp.ConnectionProvider.OKHTTP, "wss://websocket.example/ws/websocket").apply {
                    connectionTimeout = 5000
                    heartBeat = 5000
                    isDebug = true
                }
            // The lifecycle stream is subscribed before connect(), so the OPENED event is not
            // missed, and events are handled on the main thread.
            val disposable = client.lifecycle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lifecycleEvent: LifecycleEvent ->
                    when (lifecycleEvent.type) {
                        LifecycleEvent.Type.OPENED -> {
                            connectionStateSubject.onNext(StateServerConnection.CONNECTED)
                            reconnectAttempts = 0
                            // Topics are subscribed before JOIN is sent, so anything the server
                            // pushes in reply reaches live subscriptions.
                            connectToChannel()
                            handleOpenWebSocket()
                            log("Open")
                        }

                        LifecycleEvent.Type.ERROR -> {
                            // ERROR and CLOSED share this counter, which OPENED resets, so three
                            // reconnects between opens are allowed across both before the state
                            // settles on DISCONNECTED.
                            if(reconnectAttempts < 3) {
                                connectionStateSubject.onNext(StateServerConnection.CONNECTING)
                                stompClient?.reconnect()
                                ++reconnectAttempts
                            } else {
                                connectionStateSubject.onNext(StateServerConnection.DISCONNECTED)
                            }
                            log("Error, error message => ${lifecycleEvent.message}, ${lifecycleEvent.exception}")

                        }

                        LifecycleEvent.Type.CLOSED -> {
                            // Example: starting at 0, three CLOSED events in a row each reconnect
                            // (0→1, 1→2, 2→3); a fourth event, or an ERROR at that point, only
                            // sets DISCONNECTED.
                            if(reconnectAttempts < 3) {
                                connectionStateSubject.onNext(StateServerConnection.CONNECTING)
                                stompClient?.reconnect()
                                ++reconnectAttempts
                            } else {
                                connectionStateSubject.onNext(StateServerConnection.DISCONNECTED)
                            }
                            log("CLOSED => event  -> ${lifecycleEvent.exception}, ${lifecycleEvent.message}")
                        }

                        // A heartbeat failure is only logged, with no state change and no
                        // reconnect.
                        LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT -> {
                            log("FAILED_SERVER_HEARTBEAT")
                        }

                        else -> {

                        }
                    }
                }, { error: Throwable ->
                    connectionStateSubject.onNext(StateServerConnection.CONNECTING)
                    // A reconnect triggered by an error in the lifecycle stream itself is not
                    // counted toward the three-attempt limit.
                    stompClient?.reconnect()
                    log("Error, error message => ${error.printStackTrace()}")
                })
            addDisposable(disposable)
            stompClient = client
            client.connect()
        } else {
            log("web socket connected")
        }
    }

    /**
     * Only reached through disconnectIfConnected; the stompClient reference is kept, so a later
     * openWebSocket disconnects it again before building a new one.
     */
    private fun disconnect() {
        log("websocket disconnect")
        stompClient?.disconnect()
        disposeAll()
    }

    /**
     * Built again on each call, so a name saved in DeviceNameStorage after connecting is used by
     * the next message.
     */
    private fun buildLocalDevice(): Device {
        val device = DeviceInfo.currentDevice()
        return Device(
            id = device.deviceId,
            name = DeviceNameStorage.deviceName
        )
    }

    private fun handleOpenWebSocket() {
        val messageModel = MessageModel(
            instruction = "JOIN",
            senderDevice = buildLocalDevice(),
            profileId = ApiFeatures.changePasswordState()?.phone ?: ""
        )
        log("AddUser message: ${JsonUtils.toJson(messageModel)}")
        val disposable = sendMessage("/voka-proxy/exchange.addUser", JsonUtils.toJson(messageModel))
            .subscribe({ log("send message to add user") }, {
                log("Error, error message => ${it.message}")
            })
        addDisposable(disposable)
    }

    /**
     * The Completable is returned unsubscribed; handleOpenWebSocket subscribes to it itself, while
     * the public senders leave that to their callers.
     */
    private fun sendMessage(destination: String, messageJson: String) =
        stompClient?.send(destination, messageJson)?.subscribeOn(Schedulers.io()) ?: Completable.complete()

    private fun connectToChannel() {
        val channel = ApiFeatures.changePasswordState()?.phone
        log("channel to connect => $channel")

        stompClient?.apply {
            // An error on the public channel is replaced by one empty StompMessage, which ends
            // that stream; its payloads are only logged.
            val disposablePublicChannel = topic("/exchange/%s".format(channel))
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(StompMessage("", emptyList(), ""))
                .subscribe {
                    log("public channel message " + it.payload)
                }
            addDisposable(disposablePublicChannel)

            val disposablePrivateChannel = topic("/user/exchange/private-message")
                .subscribeOn(Schedulers.io())
                .retryWhen {
                    it.flatMap {
                        log("Error channel account private => ${it.printStackTrace()}")
                        Flowable.empty<ReceiveMessage>()
                    }
                }
                .subscribe { message ->
                    log("private channel message $message")
                    val payloadFirst = message.payload
                    log("private channel payload $payloadFirst")
                    // The try sits inside the subscriber, so a malformed payload or a failed cast
                    // is logged and dropped without ending the private-channel subscription.
                    try {
                    val jsonMap: ReceiveMessage = GsonBuilder().create().fromJson(payloadFirst, ReceiveMessage::class.java)
                    log("private channel message $jsonMap")
                    log("private channel typeContent ${jsonMap.content?.typeContent}")
                    jsonMap.content?.typeContent?.let { type ->
                        when (type) {
                            "DEVICES" -> {
                                log("list of devices message => ${jsonMap.content.message}")
                                // The message must be a list for this cast; any other shape throws
                                // a ClassCastException here or when mapToDevices reads a value,
                                // and the catch below handles it.
                                val list = jsonMap.content.message as List<Map<String, String>>
                                val devices = mapToDevices(list)
                                log("list of devices => ${devices.map { it.name }}")
                                devicesSubject.onNext(devices)
                            }

                            "CONTENT" -> {
                                log("content before convert from another device => ${jsonMap.content.message}")
                                // A CONTENT message is a JSON string inside the envelope and is
                                // parsed a second time; the sender comes from the outer envelope.
                                val contentMessage = jsonMap.content.message as String
                                val messageContent = GsonBuilder().create().fromJson(contentMessage, ContentMessage::class.java)
                                messageContent.deviceSender = jsonMap.deviceSender
                                contentSubject.onNext(messageContent)
                                contentMessages.onNext(messageContent)
                                log("content from another device => $messageContent")
                            }

                            "MESSAGE" -> {
                                log("message before convert from another device => ${jsonMap.content.message}")
                            }

                            "MANAGMENT" -> {

                            }

                            else -> {
                                log("Not converted content type")
                            }
                        }
                    } ?: log("No content from server")
                    } catch (e: Exception) {
                        log("private channel payload not handled => ${e.message}")
                    }

                }

            addDisposable(disposablePrivateChannel)
        }

    }

    /**
     * Missing keys become empty strings; for example, {"id":"a","name":"Tab"} gives id "a", name
     * "Tab", empty profileId and deviceType, and the state that mapStringToDeviceState returns for
     * "".
     */
    private fun mapToDevices(list: List<Map<String, String>>): List<Device> {
        return list.map {
            Device(
                id = it["id"] ?: "",
                name = it["name"] ?: "",
                state = mapStringToDeviceState(it["state"] ?: ""),
                profileId = it["idProfile"] ?: "",
                deviceType = it["deviceType"] ?: ""
            )
        }
    }

    fun sendMessageToDevice(deviceReceiver: Device, message: String): Completable {
        // Only the copy gets the uppercased deviceType, so the caller's Device is left unchanged,
        // and a null type stays null.
        val recipientDevice = deviceReceiver.copy(deviceType = deviceReceiver.deviceType?.uppercase())
        val deviceSender = buildLocalDevice()
        val contentDeviceMessage = ContentDeviceMessage(
            instruction = "EXCHANGE",
            deviceSender,
            recipientDevice,
            ApiFeatures
                .changePasswordState()
                ?.phone ?: "",
            message = message
        )
        return sendMessage(
            "/voka-proxy/exchange.sendMessage",
            JsonUtils
                .toJson(contentDeviceMessage)
        )
    }

    /**
     * Each change request wraps its single value in ChangeMessageModel.message; changeDeviceState
     * sends the enum constant's name.
     */
    fun changeDeviceName(deviceName: String): Completable {
        val msgChangeNameJson = JsonUtils.toJson(ChangeMessageModel(message = deviceName))
        return sendMessage("/voka-proxy/exchange.changeName", msgChangeNameJson)
    }

    fun changeDeviceState(deviceState: Device.DeviceState): Completable {
        log("change state device to $deviceState")
        return sendMessage("/voka-proxy/exchange.changeState", JsonUtils.toJson(ChangeMessageModel(message = deviceState.name)))
    }

    fun changeProfileId(profileId: String): Completable {
        return sendMessage("/voka-proxy/exchange.changeProfileId", JsonUtils.toJson(ChangeMessageModel(message = profileId)))
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun disposeAll() {
        // clear() disposes the current subscriptions but keeps the container usable, so the next
        // connection can add to it again.
        disposables.clear()
    }

    fun isSessionFlag() = sessionFlag

    fun setSessionFlag(sessionFlag: Boolean) {
        this.sessionFlag = sessionFlag
    }

    fun getContentSubject() = contentSubject

    fun getContentMessages() = contentMessages

    /**
     * Does nothing when no client has been created or the client is not connected.
     */
    fun disconnectIfConnected() {
        if (stompClient?.isConnected == true) {
            disconnect()
        }
    }

}
