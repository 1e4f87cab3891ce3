/*
 * Bundles an item with its controller and connection records.
 */
package com.talnemex.iot.interfaces.items

class SensorItem(
    val item: IotItemItem,
    val controllerItem: IotControllerItem,
    val connection: ConnectionItem
)
