/*
 * Holds one media track's properties; only isCurrent can change after construction.
 */
package by.a1.common.player.player

data class TrackInfo(
    val type: Int,
    val bitrate: Int,
    val label: String,
    val language: String,
    val width: Int,
    val height: Int,
    var isCurrent: Boolean = false
)
