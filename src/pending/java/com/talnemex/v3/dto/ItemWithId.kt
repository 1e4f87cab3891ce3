/*
 * Wraps a bare id string; Gson skips all other keys in the object.
 */
package com.talnemex.v3.dto

data class ItemWithId(
    val id: String
)
