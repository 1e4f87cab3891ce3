/*
 * Exposes device lists and device connection events as Rx Observables, with the implementation
 * held in a nullable companion slot.
 */
package com.talnemex.iot.interfaces

import com.talnemex.iot.interfaces.device.IotDevice
import rx.Observable

interface IotDeviceManagerInterface {

    fun observeDevices(): Observable<List<IotDevice>>

    fun observeDeviceConnected(): Observable<IotDevice>

    companion object {
        var instance: IotDeviceManagerInterface? = null
    }
}
