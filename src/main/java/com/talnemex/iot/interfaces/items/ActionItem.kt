/*
 * Describes an action on an item by name, with an optional title and optional numeric min and max
 * limits.
 */
package com.talnemex.iot.interfaces.items

class ActionItem(
    val action: String,
    val title: String?,
    val item: String,
    val min: Number? = null,
    val max: Number? = null
) {
    companion object
}
