/*
 * Pairs a server type with its URL; only isSelected can change after creation.
 */
package by.a1.common.devmode

data class ServerUrlData(
    val type: ServerUrlType,
    val url: String,
    var isSelected: Boolean
)
