/*
 * Links a thing and channel to a topic, tagged as sensor or actuator.
 */
package com.talnemex.iot.interfaces.items

class ConnectionItem(val thingId: String, val channelId: String, val type: ItemType, val topic: String) {
    companion object
}
