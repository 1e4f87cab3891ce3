/*
 * Pairs a thing id with an item id; equality compares both values.
 */
package com.talnemex.iotmppdata.data

data class ThingItemRef(
    val thingId: String,
    val itemId: String,
)
