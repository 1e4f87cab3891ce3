/*
 * Base view model that relays WebSocket content messages into a flow for the UI, and sends replies
 * and device state changes through the same client. Construction subscribes to the client's
 * content stream. Each subscription is handed to disposables, which onCleared calls before the
 * superclass cleanup.
 */
package com.talnemex.core

import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.Device
import com.talnemex.api.websocket.model.StateReceiver
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.ViewState
import com.talnemex.utils.JsonUtils
import gf.a_2
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

abstract class BaseMvvmViewModel<T : ViewState> : BaseViewModel<T>() {

    /**
     * With no replay and one extra slot that drops the newest value when full, tryEmit never
     * suspends. A message is lost when the slot is full or when no collector is subscribed.
     */
    private val messagesFlow: MutableSharedFlow<ContentMessage> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    val messages: SharedFlow<ContentMessage> = messagesFlow

    protected val disposables = a_2()

    init {
        disposables.b(
            WebSocketClient.instance.contentSubject
                .s(ff.a_2.a())
                .v {
                    // The tryEmit result is ignored, so a dropped message goes unreported.
                    messagesFlow.tryEmit(it)
                }
        )
    }

    fun notifyBusy(device: Device?)
    {
        device?.let {
            // Only a non-null device gets the BUSY reply, serialized with an empty messageError.
            sendCallbackToDevice(it, JsonUtils.toJson(StateReceiver(StateReceiver.StatePlaying.BUSY)))
        }
    }

    /**
     * callback runs from the lambda passed to q and defaults to a no-op.
     */
    protected fun sendCallbackToDevice(deviceSender: Device, message: String, callback: () -> Unit = {}) {
        disposables.b(
            WebSocketClient.instance.sendMessageToDevice(deviceSender, message)
                .l(ff.a_2.a())
                .q {
                    callback()
                }
        )
    }

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }

    protected fun changeDeviceState(state: Device.DeviceState, callback: () -> Unit = {}) {
        disposables.b(
            WebSocketClient.instance.changeDeviceState(state)
                .l(ff.a_2.a())
                .q {
                    callback()
                }
        )
    }
}
