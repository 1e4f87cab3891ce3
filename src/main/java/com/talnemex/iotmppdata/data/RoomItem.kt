/*
 * Serializable room record with a required name and an optional id.
 */
package com.talnemex.iotmppdata.data

import kotlinx.serialization.Serializable

@Serializable
data class RoomItem(
    val name: String,
    val id: String? = null,
)
