/*
 * Declares user-side operations: the current user, models and screens, auth state as an Observable
 * of Boolean, updating the user, sending an action to a thing as a SenML string, and looking up
 * controllers, connections, things and a screen's widgets. One-shot reads return Rx Single, and
 * writes return a Completable.
 */
package com.talnemex.iot.interfaces

import com.talnemex.iot.interfaces.items.ConnectionItem
import com.talnemex.iot.interfaces.items.IotControllerItem
import com.talnemex.iot.interfaces.items.IotThingItem
import com.talnemex.iot.interfaces.items.IotThingModelItem
import com.talnemex.iot.interfaces.items.IotUserItem
import com.talnemex.iot.interfaces.items.ScreenItem
import com.talnemex.iot.interfaces.items.WidgetItem
import rx.Completable
import rx.Observable
import rx.Single

interface IotUserManagerInterface {

    /**
     * Unlike the other reads, user is a plain property rather than an Rx stream.
     */
    val user: IotUserItem

    val models: Single<List<IotThingModelItem>>

    val screens: Single<List<ScreenItem>>

    fun observeUserAuth(): Observable<Boolean>

    fun updateUser(user: IotUserItem): Completable

    fun sendAction(
        thingId: String,
        senmlString: String
    ): Completable

    fun controllers(): Single<List<IotControllerItem>>

    fun controller(deviceId: String, modelId: String): Single<IotControllerItem>

    fun connections(): Single<List<ConnectionItem>>

    fun things(): Single<List<IotThingItem>>

    fun getThing(thingId: String): Single<IotThingItem>

    fun getWidgets(screenId: String): Single<List<WidgetItem>>

    companion object {
        var instance: IotUserManagerInterface? = null
    }
}
