/*
 * Base class for one connected device, which publishes its connection state, item list and
 * incoming packages through RxJava behavior subjects. Subclasses feed those subjects, and
 * sendItems also marks the device as connected. Incoming SenML action packs are replayed by
 * running the action registered under each record's name after that record's delay.
 */
package com.talnemex.iot.interfaces.device

import com.talnemex.iot.interfaces.device.messages.IMessageToDevice
import com.talnemex.iot.interfaces.device.packages.IotDeviceInfoPackage
import com.talnemex.iot.interfaces.device.packages.IotPackage
import com.talnemex.iot.interfaces.senml.SenMLPack
import com.talnemex.utils.Log
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject

abstract class IotDevice(
    val connectionType: IotDeviceConnectionType,
    val type: IotDeviceType = IotDeviceType.DEFAULT,
    val model: String,
    val hwId: String
) {
    var info: IotDeviceInfoPackage? = null

    /**
     * Starts at false; observeConnection drops repeated values, so only real changes reach
     * subscribers.
     */
    protected val connectionObservable: BehaviorSubject<Boolean> = BehaviorSubject.create(false)
    /**
     * Behavior subjects replay the latest value to each new subscriber, so late observers still
     * get the current items and the last package.
     */
    protected val itemsSubject: BehaviorSubject<List<IotItem>> = BehaviorSubject.create()
    protected val iotDataSubject: BehaviorSubject<IotPackage> = BehaviorSubject.create()
    /**
     * Keyed by SenML record name; handleActionsPack looks up the handler here.
     */
    protected val actions: MutableMap<String, (Any) -> Unit> = mutableMapOf()

    fun observeConnection(): Observable<Boolean> = connectionObservable.distinctUntilChanged()

    open fun sendMessage(messageToDevice: IMessageToDevice) {}

    val iotPackageObservable: Observable<IotPackage>
        get() = iotDataSubject

    fun observeItems(): Observable<List<IotItem>> = itemsSubject

    open fun requestInfo() {}
    open fun requestSensorsData() {}

    inline fun <reified T : IotPackage> observeIotPackages(): Observable<T> =
        iotPackageObservable.filter { it is T }.map { it as T }

    /**
     * Completes with the first package of type T, including one already held by the subject.
     */
    inline fun <reified T : IotPackage> observeSingleIotPackage(): Single<T> =
        iotPackageObservable.filter { it is T }.map { it as T }.first().toSingle()

    fun sendItems(items: List<IotItem>) {
        // Connection is raised before the items are published, so observers of the connection
        // already see true when the items arrive.
        connectionObservable.onNext(true)
        itemsSubject.onNext(items)
    }

    /**
     * coroutineScope waits until every launched record has finished, so the call returns only
     * after the longest delay.
     */
    suspend fun handleActionsPack(pack: SenMLPack) = coroutineScope {
        Log.d(this, "handleActionsPack pack: ${pack.toDto()}")
        pack.records.forEach { record ->
            launch {
                /**
                 * A record time is taken as seconds, so a time of 1.5 gives 1500 ms and a missing
                 * time gives 0.
                 */
                val delay = (record.time?.toDouble() ?: 0.0) * 1000L

                delay(delay.toLong())

                /**
                 * Records with no value, or with no handler under their name, are skipped.
                 */
                record.value?.let { actions[record.name]?.invoke(it) }
            }
        }
    }
}
