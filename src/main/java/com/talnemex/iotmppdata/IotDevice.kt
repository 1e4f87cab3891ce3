/*
 * Base class for a device that publishes its item values through a StateFlow and runs incoming
 * actions. Subclasses register handlers in actions, fill items and call pushItems, which emits
 * only changed, non-empty lists while the state is connectable. handleActions replaces any pending
 * batch and runs each action after its optional delay.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.IotModel
import com.talnemex.iotmppdata.data.IotValue
import com.talnemex.iotmppdata.data.Thing
import com.talnemex.iotmppdata.data.ThingItemType
import com.talnemex.iotmppdata.data.ThingItemValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName

abstract class IotDevice(
    val hardwareId: String,
    val model: IotModel
) {
    protected var iotDeviceState: Thing.State = Thing.State.DISCOVERED

    private var lastItems: List<ThingItemValue> = emptyList()

    private val itemsSubject: MutableStateFlow<List<ThingItemValue>> =
        MutableStateFlow(emptyList())

    protected val actions = mutableMapOf<ThingItemType, (IotValue) -> Unit>()

    protected val items = mutableMapOf<ThingItemType, IotValue>()

    private var actionScope: CoroutineScope? = null

    fun handleActions(items: List<ThingItemValue>) {
        // Cancelling the previous scope drops actions from the last batch that are still waiting
        // on their delay.
        actionScope?.cancel()
        val scope = CoroutineScope(Dispatchers.Default)
        items.forEach { item ->
            scope.launch {
                // Each item runs in its own coroutine, so every delay counts from this call rather
                // than from the previous action.
                item.timeMillis?.let { delay(it) }
                // An item id is the serial name of a ThingItemType constant
                val actionKey = item.itemId?.let { itemId ->
                    ThingItemType.values().firstOrNull {
                        // Reads the @SerialName on the enum constant's field by reflection for
                        // each lookup; the !! throws inside the coroutine if a constant has none.
                        val al = ThingItemType::class.java.getField(
                            it.name
                        ).getAnnotation(SerialName::class.java)!!
                        al.value == itemId
                    }
                }
                // Items with no id, no matching constant or no registered handler are ignored.
                if (actionKey != null) actions[actionKey]?.invoke(item.value)
            }
        }
        actionScope = scope
    }

    fun observeItems(): StateFlow<List<ThingItemValue>> = itemsSubject.asStateFlow()

    open fun onRemoved() {

    }

    open fun onStateChanged(state: Thing.State) {
        iotDeviceState = state
    }

    protected fun pushItems(items: List<ThingItemValue>, timeMillis: Long) {
        // The equality check skips re-emitting an unchanged list, and an empty list never replaces
        // the last one.
        if (items.isNotEmpty() && items != lastItems) {
            lastItems = items
            pushLastItems(timeMillis)
        }
    }

    fun pushLastItems(timeMillis: Long) {
        // When the state is not connectable nothing is emitted, but lastItems still holds the
        // newest list, so a later pushLastItems call can publish it.
        if (iotDeviceState.isConnectable) {
            // Only the first value gets the timestamp, and only if it has none:
            // pushLastItems(5000) with [a(null), b(null)] emits [a(5000), b(null)].
            itemsSubject.value = lastItems.mapIndexed { index, thingItemValue ->
                if (index == 0 && thingItemValue.timeMillis == null)
                    thingItemValue.copy(timeMillis = timeMillis) else thingItemValue
            }
        }
    }

    protected fun pushItems(timeMillis: Long) {
        pushItems(
            items.map { ThingItemValue(it.key.key, it.value) },
            timeMillis
        )
    }

    companion object {
        const val LOW_BATTERY_LEVEL = 15

        const val LOW_BATTERY_FLAG = -1
        const val NORMAL_BATTERY_FLAG = 101
        const val CALCULATION_BATTERY_FLAG = -2
    }
}
