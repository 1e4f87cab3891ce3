/*
 * Places a widget for an item, with an optional accent color string.
 */
package com.talnemex.iot.interfaces.items

class ElementItem(
    val placement: WidgetPlacement,
    val accent_color: String?,
    val item_id: String
) {
    companion object
}
