/*
 * Turns incoming websocket content messages into dialog state and sends the user's answer back to
 * the sender. Only one request is shown at a time: a flag drops new messages until accept or
 * decline clears it. Each shown message reports this device as BUSY. A successful accept sets
 * Close with the content identifier, and a successful decline restores ACTIVE. The checkbox keeps
 * a list of sender ids in shared preferences.
 */
package com.talnemex.core.dialogs.screensharing

import by.a1.common.api.websocket.WebSocketClient
import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.api.websocket.model.Device
import com.talnemex.api.websocket.model.StateReceiver
import com.talnemex.core.BaseMvvmViewModel
import com.talnemex.utils.convertToStringMessage
import prefs.SharePref

class ContentScreenSharingViewModel : BaseMvvmViewModel<ContentScreenSharingState>() {

    companion object {
        private const val PREF_KEY_ARRAY_STRING = "save_array_device"
    }

    /**
     * Written by the message stream and by the action methods, so each side sees the other's
     * latest value.
     */
    @Volatile
    private var requestShown = false

    init {
        disposables.add(WebSocketClient.getContentMessages()
            .s(ff.a_2.a())
            .filter { !requestShown }
            .flatMapCompletable {
                // Each incoming message, while no request is shown, replaces the state with Info,
                // then this device is reported BUSY.
                requestShown = true
                setState(ContentScreenSharingState.Info(it))
                // The BUSY report is the completable that each accepted message maps to.
                WebSocketClient.changeDeviceState(state = Device.DeviceState.BUSY)
            }
            .subscribe())
    }

    override val initialState: ContentScreenSharingState
        get() = ContentScreenSharingState.Initial

    /**
     * A null device changes nothing. The list is read, changed and written back whole, and add
     * does not check for an existing id.
     */
    fun saveDevice(device: Device?, _do: Boolean) {
        if (device != null) {
            val savedIds = SharePref.readStringList(PREF_KEY_ARRAY_STRING)?.toMutableList() ?: mutableListOf()
            if (_do) {
                savedIds.add(device.id)
            } else {
                savedIds.remove(device.id)
            }

            SharePref.saveObject(PREF_KEY_ARRAY_STRING, savedIds)
        }
    }

    fun sendNegativeAction(message: ContentMessage) {
        // The flag is cleared before sending, so the next message can show even if there is no
        // sender or the send fails.
        requestShown = false
        message.deviceSender?.let {
            // Declining also removes the sender from the saved list.
            saveDevice(it, false)
            sendCallbackToDevice(
                device = it,
                command = StateReceiver(state = StateReceiver.StatePlaying.ABORT).convertToStringMessage(),
                onSuccess = {
                    changeDeviceState(state = Device.DeviceState.ACTIVE)
                }
            )
        }
    }

    fun sendPositiveAction(message: ContentMessage) {
        // Close is set only when the PLAYING callback succeeds, so a failed send leaves the dialog
        // open.
        requestShown = false
        message.deviceSender?.let {
            sendCallbackToDevice(
                device = it,
                command = StateReceiver(state = StateReceiver.StatePlaying.PLAYING).convertToStringMessage(),
                onSuccess = {
                    setState(ContentScreenSharingState.Close(message.convertToIdentify()))
                    WebSocketClient.setSessionFlag(true)
                }
            )
        }
    }
}
