/*
 * Models a scenario as a trigger and its actions, and reports the thing and item pairs they use.
 * Each action looks up its device, model item and icon lazily from the shared device list, then
 * keeps that first result.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ISerializable
import com.talnemex.iotmppdata.IotApi
import com.talnemex.iotmppdata.IotValueSerializer
import com.talnemex.iotmppdata.Utils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScenarioCase(
    val trigger: Trigger,
    val actions: List<ActionItem>
) {
    /**
     * Built once from the trigger's and actions' strings, so cases with equal contents share an
     * id.
     */
    val id by lazy { trigger.toString() + actions.toString() }

    @Serializable
    data class ActionItem(
        @SerialName("thing_id")
        val thingId: String,

        @SerialName("item_id")
        val itemId: String,

        @Serializable(IotValueSerializer::class)
        val value: IotValue,

        @SerialName("time")
        val timeoutSec: Long? = null
    ): ISerializable {
        fun getThingItemPair(): Pair<String, String> = thingId to itemId
        fun toThingItemValue() = ThingItemValue(itemId, value, Utils.secondsToMillisNullable(timeoutSec))

        val thing by lazy { IotApi.Devices.devices.firstOrNull { it.thing.have(thingId) } }
        val modelItem by lazy { thing?.model?.items?.firstOrNull { it.id == itemId } }
        /**
         * Falls back to the item's plain icon; null when the device or item is not found.
         */
        val iconUrl: String? by lazy { modelItem?.getIconUrlForValue(value) ?: modelItem?.icon?.url }
    }

    fun getActionItems() = actions.map { it.getThingItemPair() }
    fun getConditionItems() = trigger.getPresentedItems().toList()
    /**
     * A pair used by both trigger and actions appears only once.
     */
    fun getUniqueThingItems() = (trigger.getPresentedItems() + actions.map { it.getThingItemPair() }).toSet()
}
