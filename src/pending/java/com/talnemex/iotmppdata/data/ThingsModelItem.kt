/*
 * Pairs a model item with a local thing and converts the pair to and from JSON through
 * IotJson.json.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.IotJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

@Serializable
data class ThingsModelItem(
    val modelItem: ModelItem,
    val localThingItem: LocalThingItem
) {
    fun toJson(): String = IotJson.json.encodeToString(this)
    companion object {
        fun fromJson(json: String): ThingsModelItem = IotJson.json.decodeFromString(json)
    }
    /**
     * Joined on first read: thing t1 and item 7 give "t1:7". As a delegated property it is not
     * serialized.
     */
    val id by lazy { "${localThingItem.id}:${modelItem.id}" }
}
