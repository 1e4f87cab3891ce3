/*
 * Serializable value holding an id, a name and an optional type.
 */
package com.talnemex.iotmppdata.data

import kotlinx.serialization.Serializable

/**
 * A missing type field decodes as null because of its default.
 */
@Serializable
data class Screen(
    val id: String,
    val name: String,
    val type: String? = null
)
