/*
 * Pairs a thing id with a key string.
 */
package com.talnemex.iot.interfaces.items

class ThingWithKeyItem(
    val id: String,
    val key: String
) {
    companion object
}
