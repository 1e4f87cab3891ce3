/*
 * Forwards the receiver's playing state to the activity's playing-state collection.
 */
package by.a1.smartphone.screens.main

import by.a1.common.api.websocket.model.StateReceiver

internal fun MainActivity.handleStateReceiver(stateReceiver: StateReceiver) {
    collectStatePlaying(stateReceiver.statePlaying)
}
