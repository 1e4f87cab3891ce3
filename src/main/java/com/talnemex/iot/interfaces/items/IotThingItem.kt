/*
 * Describes a thing: its state, its hardware and model ids, and its list of items, with optional
 * name, type, metadata and key.
 */
package com.talnemex.iot.interfaces.items

data class IotThingItem(
    val id: String,
    val name: String?,
    val state: ThingState,
    val metadata: Metadata?,
    val type: String?,
    val hardwareId: String,
    val modelId: String,
    val items: List<IotItemItem>,
    val key: String? = null
) {
    /**
     * Metadata holds just an optional type string.
     */
    data class Metadata(val type: String?)

    companion object
}
