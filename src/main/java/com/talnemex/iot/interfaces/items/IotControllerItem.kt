/*
 * Describes a controller by id, hardware id and key, with optional name, metadata and type.
 */
package com.talnemex.iot.interfaces.items

data class IotControllerItem(
    val id: String,
    val hardware_id: String,
    val name: String?,
    val key: String,
    val metadata: Metadata?,
    val type: String? = null
) {
    data class Metadata(val type: String?)

    companion object
}
