package com.talnemex.features.iot

import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.app.Page
import com.talnemex.iot.interfaces.IotControllerInterface
import com.talnemex.iot.interfaces.IotDeviceManagerInterface
import com.talnemex.iot.interfaces.IotSensorManagerInterface
import com.talnemex.iot.interfaces.IotUserManagerInterface
import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.interfaces.items.IotThingItem
import com.talnemex.iot.interfaces.items.IotUserItem
import com.talnemex.iot.interfaces.items.LocalThingItem
import com.talnemex.iot.interfaces.items.MessageItem
import com.talnemex.iot.interfaces.items.ScreenItem
import com.talnemex.iot.interfaces.items.ThingState
import com.talnemex.iot.interfaces.items.WidgetItem
import com.talnemex.iot.interfaces.senml.ActionSenMLCreator
import com.talnemex.utils.Log
import com.google.gson.Gson
import rx.Observable
import rx.Single

/**
 * The older TV app's IoT façade (it existed nowhere; written from its callers: the main screen's
 * pages, the smart-home, climate and thing screens and the widgets interactor). It answers from
 * the IoT hub managers held by the `iot.interfaces.Iot*ManagerInterface.instance` slots; while a
 * slot is empty (no hub client in this program) it answers with no pages, things or values.
 */
object IotManager {

    private const val SENSOR_INTERVAL_SEC = 60L
    private const val CHART_INTERVAL_SEC = 24 * 60 * 60L

    private val userManager get() = IotUserManagerInterface.instance
    private val controller get() = IotControllerInterface.instance
    private val deviceManager get() = IotDeviceManagerInterface.instance
    private val sensorManager get() = IotSensorManagerInterface.instance

    fun getIotUser(): IotUserItem? = userManager?.user

    /**
     * One main-screen page per screen of the signed-in IoT user, opened by the screen's type.
     */
    fun observeIotPages(): Observable<List<PageItem>> {
        val manager = userManager ?: return Observable.just(emptyList())
        return manager.observeUserAuth()
            .switchMap { signedIn ->
                if (signedIn) manager.screens.toObservable() else Observable.just(emptyList())
            }
            .map { screens ->
                screens.map {
                    PageItem.createBuiltInPage(it.id, it.type ?: Page.SMART_HOME, it.name)
                }
            }
    }

    fun getScreens(): Single<List<ScreenItem>> = userManager?.screens ?: Single.just(emptyList())

    fun getWidgets(screenId: String): Single<List<WidgetItem>> =
        userManager?.getWidgets(screenId) ?: Single.just(emptyList())

    fun observeSensorValues(thingChannel: Pair<String, String>, itemId: String): Observable<MessageItem> =
        sensorManager?.observeItemValue(thingChannel, itemId, SENSOR_INTERVAL_SEC) ?: Observable.empty()

    fun observeEventValues(thingChannel: Pair<String, String>, itemId: String): Observable<List<MessageItem>> =
        sensorManager?.collectEventValues(thingChannel, itemId) ?: Observable.empty()

    fun observeSensorChartData(thingChannel: Pair<String, String>, itemId: String): Observable<List<ChartPointItem>> =
        sensorManager?.collectChartData(thingChannel, itemId, CHART_INTERVAL_SEC) ?: Observable.empty()

    /**
     * The user's things with the devices seen nearby, and each seen device that is no thing yet
     * as a DISCOVERED one; read again on every thing update.
     */
    private fun observeThings(): Observable<List<LocalThingItem>> {
        val manager = userManager ?: return Observable.just(emptyList())
        val updates = controller?.observeThingUpdates()?.startWith(Unit) ?: Observable.just(Unit)
        val devices = deviceManager?.observeDevices() ?: Observable.just(emptyList())
        return Observable.combineLatest(
            updates.switchMap { manager.things().toObservable() },
            devices
        ) { things, seen ->
            things.map { thing -> LocalThingItem(thing, seen.find { it.hwId == thing.hardwareId }) } +
                seen.filter { device -> things.none { it.hardwareId == device.hwId } }.map {
                    LocalThingItem(
                        IotThingItem(it.hwId, null, ThingState.DISCOVERED, null, null, it.hwId, it.model, emptyList()),
                        it
                    )
                }
        }
    }

    fun observeMyThings(): Observable<List<LocalThingItem>> = observeThings().map { things ->
        things.filter { it.thing.state != ThingState.DISCOVERED && it.thing.state != ThingState.IGNORED }
    }

    fun observeDiscoveredThings(): Observable<List<LocalThingItem>> = observeThings().map { things ->
        things.filter { it.thing.state == ThingState.DISCOVERED }
    }

    fun observeThing(thingId: String): Observable<LocalThingItem?> =
        observeThings().map { things -> things.find { it.id == thingId } }

    fun updateThing(thing: IotThingItem) {
        controller?.updateThing(thing)?.subscribe({}, { Log.e(it) })
    }

    /**
     * Turns the widget's item over: a value of 0 (or none) is sent as 1, any other as 0.
     */
    fun inventAction(widget: WidgetItem, item: String?, value: Number?) {
        val manager = userManager ?: return
        item ?: return
        val newValue = if (value == null || value.toDouble() == 0.0) 1 else 0
        val senml = Gson().toJson(ActionSenMLCreator.create(listOf(Triple(item, newValue, 0))).toDto())
        manager.sendAction(widget.thingId, senml).subscribe({}, { Log.e(it) })
    }
}
