/*
 * Declares the controller operations on things: listing things and their items, watching updates,
 * publishing SenML packs, provisioning a thing from a device, updating it, registering items and
 * reading connections. Reads return Rx Single, updates come as an Observable of Unit, and
 * publishSenML is a suspend call.
 */
package com.talnemex.iot.interfaces

import com.talnemex.iot.interfaces.device.IotDevice
import com.talnemex.iot.interfaces.device.IotItem
import com.talnemex.iot.interfaces.items.ConnectionItem
import com.talnemex.iot.interfaces.items.IotItemItem
import com.talnemex.iot.interfaces.items.IotThingItem
import com.talnemex.iot.interfaces.senml.SenMLPack
import rx.Completable
import rx.Observable
import rx.Single

interface IotControllerInterface {

    val things: Single<List<IotThingItem>>

    fun getThingItems(thing: IotThingItem): Single<List<IotItemItem>>

    fun observeThingUpdates(thingIds: List<String>? = null): Observable<Unit>

    suspend fun publishSenML(topic: String, senmlPack: SenMLPack, retained: Boolean = false)

    fun provisionThing(iotDevice: IotDevice): Single<IotThingItem>

    fun updateThing(thing: IotThingItem): Completable

    fun registerItems(thing: IotThingItem, items: List<IotItem>): Single<List<IotItemItem>>

    fun getConnections(thingIds: List<String>? = null): Single<List<ConnectionItem>>

    companion object {
        // Process-wide slot for the implementation; it is null until something assigns it, so
        // callers must handle null.
        var instance: IotControllerInterface? = null
    }
}
