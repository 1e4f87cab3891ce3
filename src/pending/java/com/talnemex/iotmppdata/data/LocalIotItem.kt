/*
 * Pairs a model item with the local thing it belongs to.
 */
package com.talnemex.iotmppdata.data

import kotlinx.serialization.Serializable

@Serializable
data class LocalIotItem(
    val item: ModelItem,
    val localThingItem: LocalThingItem,
) {
    /**
     * Joins the thing id and the item id with a colon, e.g. thing "t1" and item "temp" give
     * "t1:temp".
     */
    val id: String
        get() = "${localThingItem.id}:${item.id}"
}
