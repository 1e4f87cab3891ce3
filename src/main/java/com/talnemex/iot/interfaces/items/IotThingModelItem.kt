/*
 * Describes a thing model with optional text fields, an optional icon image and the items it
 * defines.
 */
package com.talnemex.iot.interfaces.items

class IotThingModelItem(
    val id: String,
    val name: String?,
    val description: String?,
    val type: String?,
    val iconImage: ImageItem?,
    val items: List<IotItemItem>
) {
    companion object
}
