/*
 * Registry of connected devices by connection id, which merges each device's connection changes
 * into one shared stream. Adding a device subscribes to its connection state, and removing it ends
 * that subscription and emits a final disconnected event.
 */
package com.talnemex.iot.interfaces.device

import com.talnemex.kotlin.extensions.rx.subscribeBy
import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject

/*
 * This class holds connected devices.
 */
object IotDeviceConnectionsHolder {

    /**
     * Both maps share the same connection ids as keys.
     */
    private val devices = mutableMapOf<String, IotDevice>()
    private val deviceSubscriptions = mutableMapOf<String, Subscription>()

    /**
     * A publish subject does not replay, so subscribers only see events emitted after they
     * subscribe.
     */
    private val deviceConnectionsSubject = PublishSubject.create<Pair<IotDevice, Boolean>>()
    /**
     * Typed as read-only but backed by a mutable list.
     */
    val recognizers: List<IotDeviceRecognizer> = mutableListOf()

    fun observeConnections(): Observable<Pair<IotDevice, Boolean>> {
        return deviceConnectionsSubject.asObservable()
    }

    fun addNewDevice(connection_id: String, iotDevice: IotDevice): IotDevice {
        // Reusing an id replaces the earlier device without emitting a disconnect for it.
        devices[connection_id] = iotDevice
        subscribeOnDeviceConnection(connection_id, iotDevice)
        return iotDevice
    }

    fun removeDevice(connection_id: String) {
        deviceSubscriptions.remove(connection_id)?.unsubscribe()
        devices.remove(connection_id)?.let { deviceConnectionsSubject.onNext(it to false) }
    }

    private fun subscribeOnDeviceConnection(connection_id: String, iotDevice: IotDevice) {
        // Because observeConnection replays its current value, subscribing emits the device's
        // present state at once. Any subscription already stored under this id is returned by put
        // and unsubscribed.
        deviceSubscriptions.put(connection_id, iotDevice.observeConnection().subscribeBy(
            onNext = { connected -> deviceConnectionsSubject.onNext(iotDevice to connected) }
        ))?.unsubscribe()
    }

    fun getDevices(): Map<String, IotDevice> {
        // Returns a copy, so later adds and removes do not change it.
        return devices.toMap()
    }
}
