/*
 * Joins a widget with its sensor state, identified by the widget's id.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.difflist.WithId

data class WidgetWithSensorItem(val widget: WidgetItem, val sensor: SensorStateItem) : WithId {
    override val id get() = widget.id
}
