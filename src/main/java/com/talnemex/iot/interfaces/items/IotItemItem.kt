/*
 * Describes one item of a thing: its id, its sensor or actuator type and optional units.
 */
package com.talnemex.iot.interfaces.items

class IotItemItem(val id: String, val type: ItemType, val units: String?) {
    companion object
}
